/*
 * Shows one image full screen, loaded by Glide from the URL in the "strContent" extra, with a
 * loading placeholder while it loads and a transparent fallback on error. The image's transition
 * name lets a launching screen animate a shared view into it. Page start and end are reported to
 * both analytics SDKs from onResume and onPause, which keeps every start paired with an end.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class BannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_banner);
        ViewCompat.setTransitionName(findViewById(R.id.iv_bannerContent), "animateFlag");
        Glide.with(this).load(getIntent().getStringExtra("strContent")).placeholder(R.drawable.loading_fullscrean).centerCrop().error(R.color.transparent).into((ImageView) findViewById(R.id.iv_bannerContent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
    }
}
