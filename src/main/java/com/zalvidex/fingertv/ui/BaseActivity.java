/*
 * Base for the app's activities. onCreate calls the subclass's loadLayout first; if usesTopNav
 * returns true, it then wires the top-right navigation bar and fills it with the logged-in user's
 * nickname and avatar; finally it calls initViews and registers with EventBus. Login and logout
 * events later refresh that bar, nav clicks are routed to overridable hooks, and fragment helpers
 * swap full-screen fragments into android.R.id.content. Lifecycle overrides report page starts and
 * ends to two analytics SDKs, and on destroy they cancel this activity's OkHttp requests and
 * unregister from EventBus.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.OkHttpManager;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.ui.selfWidget.LinearFocusContainer;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import de.greenrobot.event.EventBus;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements
		ResultListener {

	protected abstract void loadLayout();

	/**
	 * Without the super call nothing, fragment state included, is written to outState, so a
	 * recreated activity rebuilds only through loadLayout and initViews.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	protected abstract boolean usesTopNav();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadLayout must run before the findViewById calls below, since the top-nav views exist
		// only once the content view is set.
		loadLayout();
		topNavEnabled = usesTopNav();
		if (topNavEnabled) {
			personalCenterLayout = findViewById(R.id.ll_personalCenter);
			navContainer = findViewById(R.id.ll_navigationTopRight);
			navContainer.setRememberFocusChild(true);
			navContainer.setFocusOrientation(View.FOCUS_DOWN);
			personIcon = findViewById(R.id.iv_personIcon);
			personName = findViewById(R.id.tv_personName);
			aboutFingerView = findViewById(R.id.tv_aboutFinger);
			appDownloadView = findViewById(R.id.tv_appDownload);
			bindNavClicks();
			loadUserInfo();
		}
		initViews();
		// Registered last and unregistered in onDestroy; EventBus finds onEventMainThread by its
		// name and delivers to it on the main thread.
		EventBus.getDefault().register(this);
	}

	protected void initViews(){}

	private void loadUserInfo() {
		// The nav is filled only when a user id, an OAuth response and its outline all exist;
		// otherwise it keeps what the layout defines.
		if (TuoApplication.instance.getLoginUserId() != null) {
			OAuthTVResponse authTVResponse = TuoApplication.instance
					.getOAuthResponse();
			if (authTVResponse != null) {
				UserOutlineResponse userOutlineResponse = authTVResponse
						.getUserOutlineResponse();
				if (userOutlineResponse != null) {
					personName.setText(userOutlineResponse.getUserNick());
					// Glide crops the avatar to a circle and shows icon_personal until the image
					// arrives.
					Glide
							.with(this)
							.load(userOutlineResponse.getIconPath())
							.bitmapTransform(new CropCircleTransformation(
									this))
							.placeholder(R.drawable.icon_personal).into(personIcon);
				}
			}
		}
	}
	
	public void switchFragment(int fragmentFlag) {
		// The top back-stack entry is popped first, so the new fragment takes its place instead of
		// stacking on it. For example, switchFragment(1) pops and then adds a QrCodeFragment with
		// noBackground false, while a flag other than 0, 1 or 2 only pops.
		getFragmentManager().popBackStack();
		switch (fragmentFlag) {
		case 0:
			addFragment(new ErrorFragment(), android.R.id.content, null);
			break;
		case 1:
			Bundle args = new Bundle();
			// false overrides BaseFragment's default of true for noBackground.
			args.putBoolean("noBackground", false);
			addFragment(new QrCodeFragment(), android.R.id.content, args);
			break;
		case 2:
			args = new Bundle();
			args.putBoolean("noBackground", false);
			addFragment(new PersonCenterFragment(), android.R.id.content, args);
			break;
		}
	}

	@Override
	public void onComplete() {
		// no-op
	}

	@Override
	public void onResult(Object result) {
		// no-op
	}

	protected void addFragment(Fragment fragment, int holderId, Bundle args) {
		fragment.setArguments(args);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (fragment instanceof PersonCenterFragment) {
			// Only the pop-exit animation is set, so a PersonCenterFragment animates when popped
			// off but appears without animation.
			transaction.setCustomAnimations(0, 0, 0, R.anim.anim_frg_close);
		}
		// Added to the back stack, so back or popBackStack undoes this replace, unlike
		// replaceFragment.
		transaction.addToBackStack(null);
		transaction.replace(holderId, fragment).commit();
	}

	protected void replaceFragment(Fragment f, int holderViewId, Bundle args) {
		f.setArguments(args);
		// Not added to the back stack; the "h5tag" tag lets the fragment be found later with
		// findFragmentByTag.
		getFragmentManager().beginTransaction()
				.replace(holderViewId, f, "h5tag").commit();
	}

	public void onEventMainThread(CommonEvent event) {
		// Ignored when the top nav was never set up, because personName and personIcon are null in
		// that case.
		if (topNavEnabled) {
			if (event.getType() == CommonEvent.CommonEventType.LOGINSUCESS) {
				loadUserInfo();
			} else if (event.getType() == CommonEvent.CommonEventType.LOGINOUT) {
				// Logout puts the default label and icon back in the nav.
				personName.setText("个人中心");
				Glide.with(this)
						.load(R.drawable.icon_personal).into(personIcon);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels OkHttpManager requests registered under this activity.
		OkHttpManager.getInstance().cancelRequests(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is recorded under the concrete subclass's simple name, and onPause ends the
		// same record.
		MiStatInterface.recordPageStart(this, getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
		MobclickAgent.onPause(this);
	}

	private void bindNavClicks() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While a fragment is on the back stack, a nav click counts only if the nav
				// container reports focus; with an empty back stack every click goes through.
				if (!navContainer.isComponentFocused() && getFragmentManager().getBackStackEntryCount() > 0) {
					return;
				}
				switch (view.getId()) {
				case R.id.ll_personalCenter:
					onPersonalCenterClick();
					break;
				case R.id.tv_appDownload:
					onAppDownloadClick();
					break;
				case R.id.tv_aboutFinger: //关于
					onAboutClick();
					break;
				}
			}
		};
		personalCenterLayout.setOnClickListener(listener);
		appDownloadView.setOnClickListener(listener);
		aboutFingerView.setOnClickListener(listener);
	}

	protected void onPersonalCenterClick(){}

	protected void onAboutClick(){}

	protected void onAppDownloadClick(){}

	private boolean topNavEnabled = false;
	private ImageView personIcon;
	private TextView personName, appDownloadView, aboutFingerView;
	protected LinearFocusContainer navContainer;
	protected LinearLayout personalCenterLayout;

}
