/*
 * Hosts the category fragment and an optional promotional banner below it. initBanner sets up
 * focus and click handling for the banner image, then asks TrainingApi for banners and shows an
 * entry of type 2. Clicking the banner opens its link in H5Activity with a shared-element
 * transition. The key handler moves focus from the category container down onto the banner, and
 * onResult hides or restores the banner depending on what the content reports. banner and
 * hasBanner are set only once a banner arrives, so every banner action before that does nothing.
 */
package com.zalvidex.fingertv.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.CommonTvBannerResponse;
import com.zalvidex.fingertv.model.TrainingTvBannerResponse;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.IntentExtras;

public class CategoryActivity extends BaseFragmentActivity {
    @Override
    public Fragment createContentFragment() {
        setInContent(true);
        return new CategoryFragment();
    }

    private CommonTvBannerResponse banner = null;
    private ImageView bannerImage;
    /**
     * This overlay is visible only while the banner image holds focus.
     */
    private View bannerForeground;
    /**
     * Becomes true when the first banner is shown and is never cleared; onResult checks it so it
     * never reveals an empty image view.
     */
    private boolean hasBanner = false;

    @Override
    public void initBanner() {
        bannerForeground = findViewById(R.id.v_bannerForeground);
        bannerImage = findViewById(R.id.iv_banner);
        bannerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bannerForeground.setVisibility(View.VISIBLE);
                } else {
                    bannerForeground.setVisibility(View.GONE);
                }
            }
        });
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a banner has loaded are ignored.
                if (banner != null) {
                    // The banner image is passed as a shared element named "animateFlag"; it only
                    // animates if the started screen has a view with that transition name.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(CategoryActivity.this, bannerImage, "animateFlag").toBundle();
                    Intent intent = new Intent(CategoryActivity.this, H5Activity.class);
                    IntentExtras.putHtml5Url(intent, banner.getLinkAddress());
                    startActivity(intent, bundle);
                }
            }
        });
        TrainingApi.getInstance().loadBanner(this, new ApiCallback<TrainingTvBannerResponse>() {
            @Override
            public void onSuccess(TrainingTvBannerResponse data) {
                if (data != null) {
                    if (CollectionUtils.isNotEmpty(data.getCommonTvBannerResponseList())) {
                        int len = data.getCommonTvBannerResponseList().size();
                        // Every entry of type 2 is shown in turn, so with several the last one
                        // wins: for types [1, 2, 2], the third entry becomes the banner. Entries
                        // with a null type are skipped.
                        for (int i = 0; i < len; i++) {
                            Integer type = data.getCommonTvBannerResponseList().get(i).getType();
                            if (type != null && type == 2) {
                                showBanner(data.getCommonTvBannerResponseList().get(i));
                            }
                        }
                    }
                }
            }
        });
    }

    private void showBanner(CommonTvBannerResponse tvBannerResponse) {
        banner = tvBannerResponse;
        if (banner != null) {
            hasBanner = true;
            bannerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(banner.getPicPath()).into(bannerImage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus goes to the grid each time the screen starts, if the layout has one.
        final View view = findViewById(R.id.horizontalGridView);
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (banner != null && bannerImage.getVisibility() == View.VISIBLE) {// 有广告，广告获取焦点，只要有广告，广告是最高优先级，不判断数组。
                    // Only a down press from the category container jumps to the banner; from
                    // anywhere else the key takes the normal path.
                    if (getCurrentFocus().getId() == R.id.ll_cpContainer) {
                        bannerImage.setFocusable(true);
                        // Pressing up on the banner returns focus to the container it came from.
                        bannerImage.setNextFocusUpId(R.id.ll_cpContainer);
                        bannerImage.requestFocus();
                        return true;// 不交给父方法
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(Object data) {
        // A null result shows the banner again and any other result hides it; both do nothing
        // until a banner has loaded.
        if (data == null) {
            if (hasBanner) {
                bannerImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasBanner) {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean shouldInterceptUp() {
        // Up is intercepted when a LinearLayout holds focus or when focus can move up to the top
        // navigation.
        return getCurrentFocus() instanceof LinearLayout || canFocusUpToTopNav();
    }
}
