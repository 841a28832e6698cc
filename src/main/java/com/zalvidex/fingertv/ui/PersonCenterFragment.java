/*
 * Shows the signed-in user's avatar and nickname, taken from the OAuth response the application
 * keeps, and offers a log-out action. Pressing log out asks UserApi to end the session. Only when
 * that call succeeds does logOut post a LOGINOUT event, clear the application's login state and
 * the user preferences, and then replace this screen with the QR code screen. When the inherited
 * closeOnTimeout flag is set, each resume schedules the screen to close one second later. onPause
 * cancels that pending close through the shared closeHandler.
 */
package com.zalvidex.fingertv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.StringUtils;

import de.greenrobot.event.EventBus;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersonCenterFragment extends BaseFragment {
	private View rootView;
	/**
	 * Holds only the delayed close runnable, so clearing all of its callbacks in onPause removes
	 * nothing else.
	 */
	private final Handler closeHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_person_center, container,
				false);
		if (!noBackground)
			rootView.setBackgroundResource(R.drawable.background);
		ImageView iv = rootView.findViewById(R.id.iv_userIcon);
		iv.setTag(R.id.canUpToTopNav,
				TuoApplication.instance.getString(R.string.canUpToTopNav));
		OAuthTVResponse response = TuoApplication.instance.getOAuthResponse();
		UserOutlineResponse userOutline = null;
		if (response != null)
			userOutline = response.getUserOutlineResponse();

		TextView tvNick = rootView.findViewById(R.id.tv_userNick);
		// With no stored response or no user outline, the avatar and nickname views keep the
		// values from the layout.
		if (userOutline != null) {
			// Glide shows the default head while loading and when the load fails, and crops the
			// loaded image to a circle.
			Glide.with(this).load(userOutline.getIconPath())
					.placeholder(R.drawable.icon_default_head)
					.error(R.drawable.icon_default_head)
					.bitmapTransform(new CropCircleTransformation(
							getActivity())).into(iv);
			tvNick.setText(StringUtils.getResourceString(R.string.userNick,
					userOutline.getUserNick()));
		}
		rootView.findViewById(R.id.tv_logOut).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						UserApi.getInstance().logOut(getActivity(),
								new ApiCallback<Void>() {
									@Override
									public void onSuccess(Void data) {
										// This is reached only from onSuccess, so no local state
										// is cleared unless the server-side log-out succeeded.
										logOut();
									}
								});
					}
				});
		return rootView;
	}

	/** 退出登录 */
	private void logOut() {
		// Listeners receive LOGINOUT first; only then are the application's session and every
		// entry written through userEditor wiped.
		EventBus.getDefault().post(
				new CommonEvent(CommonEvent.CommonEventType.LOGINOUT));
		TuoApplication.instance.logout();
		PreferenceStore.userEditor.clear().commit();
		// A user who left before the answer came has no screen to change.
		if (!isAdded())
			return;
		// Pops the top back stack entry, then adds a new QrCodeFragment into the main content
		// container so a fresh login can begin.
		getFragmentManager().popBackStack();
		((BaseActivity) getActivity()).addFragment(new QrCodeFragment(),
				R.id.fl_contentContainer, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// rootView is null only when onCreateView has not run yet.
		if (rootView != null) {
			rootView.findViewById(R.id.iv_userIcon).setFocusable(true);
			rootView.findViewById(R.id.iv_userIcon).setNextFocusUpId(
					R.id.ll_navigationTopRight);
		}
		// The delay is 1 * 1000 ms, which is one second after each resume.
		if (closeOnTimeout) {
			// onPause cancels it; the next resume posts it again.
			closeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getFragmentManager().popBackStack();
				}
			}, 1 * 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A null token removes every pending callback and message on this handler, which here
		// means the close runnable.
		closeHandler.removeCallbacksAndMessages(null);
	}
}
