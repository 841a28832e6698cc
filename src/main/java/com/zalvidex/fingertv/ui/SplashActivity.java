/*
 * Shows a launch screen for 3 s and then opens CategoryActivity. Meanwhile it requests banners,
 * starts Umeng and Xiaomi analytics, and checks the stored login, handing any result to the
 * application. If a type-1 banner arrives, it is shown and focused. Clicking it opens H5Activity
 * with the banner's link and finishes the splash. The click also sets bannerClicked, which stops
 * the timed hand-off from opening the categories as well.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.CommonTvBannerResponse;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TrainingTvBannerResponse;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.DebugLog;
import com.zalvidex.fingertv.util.IntentExtras;
import com.zalvidex.fingertv.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class SplashActivity extends Activity {

    private ImageView bannerView;
    private CommonTvBannerResponse banner;

    private Handler handler;
    /**
     * Read by the delayed runnable; once true, the 3 s hand-off does nothing.
     */
    private boolean bannerClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_splash);
        handler = new Handler();

        bannerView = findViewById(R.id.iv_splashBanner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any banner has loaded does nothing.
                if (banner != null) {
                    bannerClicked = true;
                    Intent intent = new Intent(SplashActivity.this, H5Activity.class);
                    IntentExtras.putHtml5UrlAndType(intent, banner.getLinkAddress(), 1);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        });

        loadBanners();

        MobclickAgent.setDebugMode(DebugLog.debugMode);
        MobclickAgent.openActivityDurationTrack(false);
        // The analytics key and channel name come from string resources.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, StringUtils.getResourceString(R.string.UMkey), TuoApplication.instance.getString(R.string.channelName), MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM));

        // Passed the application instance rather than this activity. On success the returned login
        // is handed to onLogin.
        UserApi.getInstance().checkLogin(TuoApplication.instance, new ApiCallback<OAuthTVResponse>() {
            @Override
            public void onSuccess(OAuthTVResponse data) {
                TuoApplication.instance.onLogin(data);
            }
        });

        MiStatInterface.recordPageStart(this, "demo-tvapp");

        // Finishes after the hand-off, so Back does not return here. This runs even when the
        // banner request never answers, unless the splash is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bannerClicked) {
                    Intent intent = new Intent(SplashActivity.this, CategoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
    }

    private void loadBanners() {
        TrainingApi.getInstance().loadBanner(this, new ApiCallback<TrainingTvBannerResponse>() {
            @Override
            public void onSuccess(TrainingTvBannerResponse data) {
                if ((data != null) && (CollectionUtils.isNotEmpty(data.getCommonTvBannerResponseList()))) {
                    int len = data.getCommonTvBannerResponseList().size();
                    // Every type-1 entry calls showBanner, and each call overwrites banner. With
                    // two type-1 entries, a click opens the second one's link.
                    for (int i = 0; i < len; i++) {
                        Integer type = data.getCommonTvBannerResponseList().get(i).getType();
                        // A null type is skipped before the Integer is unboxed for the comparison.
                        if ((type != null) && (type == 1)) {
                            showBanner(data.getCommonTvBannerResponseList().get(i));
                        }
                    }
                }
            }
        });
    }

    private void showBanner(CommonTvBannerResponse tvBanner) {
        banner = tvBanner;

        bannerView.setVisibility(View.VISIBLE);
        // Made focusable so the D-pad centre key can reach the click listener.
        bannerView.setFocusable(true);
        bannerView.requestFocus();

        Glide.with(this).load(tvBanner.getPicPath()).into(bannerView);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the page timing that onResume started.
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // A user who left the splash before the 3 s are up is not taken to the categories.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
