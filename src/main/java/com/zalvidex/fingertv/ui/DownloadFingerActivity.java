/*
 * Shows the app-download screen in the QR screen's top-navigation frame, with login polling off
 * and the second nav item marked as current. Nav clicks open the matching screen and finish this
 * one. The personal-center entry goes to the QR login while no user is logged in, and this
 * screen's own entry does nothing.
 */
package com.zalvidex.fingertv.ui;

import android.content.Intent;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;

public class DownloadFingerActivity extends ERcodeActivity {
    @Override
    protected void loadLayout() {
        pollingDisabled = true;
        setContentView(R.layout.aty_download_finger);
    }

    @Override
    protected void initViews() {
        super.initViews();
        navContainer.setCurrentFocusedIndex(1);
    }

    @Override
    protected void onPersonalCenterClick() {
        if (TuoApplication.instance.getLoginUserId() == null) {
            startActivity(new Intent(this, ERcodeActivity.class));
        } else {
            startActivity(new Intent(this, PersonCenterActivity.class));
        }
        finish();
    }

    @Override
    protected void onAppDownloadClick() {
    }

    @Override
    protected void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
        finish();
    }
}
