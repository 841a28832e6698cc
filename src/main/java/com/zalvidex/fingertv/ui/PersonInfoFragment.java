/*
 * Shows the signed-in user's avatar and nickname from the stored OAuth response, then closes
 * itself two seconds after every resume. How it closes depends on the host. A
 * TrainingVideoActivity host is finished outright. Any other host has the fragment tagged "h5tag"
 * removed from its fragment manager.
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
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.util.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersonInfoFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_person_info, container,
				false);
		ImageView iv = rootView.findViewById(R.id.iv_userIcon);
		OAuthTVResponse response = TuoApplication.instance.getOAuthResponse();
		UserOutlineResponse userOutline = null;
		if (response != null)
			userOutline = response.getUserOutlineResponse();

		TextView tvNick = rootView.findViewById(R.id.tv_userNick);
		// When there is no stored response or user outline, the avatar and nickname keep their
		// layout defaults.
		if (userOutline != null) {
			Glide.with(this).load(userOutline.getIconPath())
					.placeholder(R.drawable.icon_default_head)
					.error(R.drawable.icon_default_head)
					.bitmapTransform(new CropCircleTransformation(
							getActivity())).into(iv);
			tvNick.setText(StringUtils.getResourceString(R.string.userNick,
					userOutline.getUserNick()));
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Handler is made on every resume and nothing in this class cancels it. The
		// getActivity null check is therefore what covers a fragment that was detached before the
		// two seconds passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					if (getActivity() instanceof TrainingVideoActivity) {
						getActivity().finish();
					} else {
						// Removes whatever fragment carries the "h5tag" tag in the activity's
						// manager, found at the moment the timer fires.
						getActivity()
								.getFragmentManager()
								.beginTransaction()
								.remove(getActivity().getFragmentManager()
										.findFragmentByTag("h5tag"))
								.commit();
					}
				}
			}
		}, 2 * 1000);
	}
}
