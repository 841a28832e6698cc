/*
 * Shows the logged-in user's avatar and nickname inside the top-navigation frame, and offers
 * logout. User data comes from the OAuth response held by TuoApplication; when there is none, the
 * views keep their layout defaults. Logout first asks the server, and only on success does it
 * broadcast LOGINOUT, clear the local login state and user preferences, and return to the QR
 * screen. When opened with "timeClose", the screen closes itself after one second, and every close
 * goes through closeActivity for its exit animation.
 */
package com.zalvidex.fingertv.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.StringUtils;

import de.greenrobot.event.EventBus;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersonCenterActivity extends BaseActivity {
    @Override
    protected void loadLayout() {
        setContentView(R.layout.aty_person_center);
    }

    @Override
    protected void initViews() {
        navContainer.setCurrentFocusedIndex(0);
        final ImageView view = findViewById(R.id.iv_userIcon);
        OAuthTVResponse response = TuoApplication.instance.getOAuthResponse();
        UserOutlineResponse userOutlineResponse = null;
        if (response != null) {
            userOutlineResponse = response.getUserOutlineResponse();
        }

        TextView tv_userNick = findViewById(R.id.tv_userNick);
        if (userOutlineResponse != null) {
            // The avatar is cropped to a circle, and the default head shows while loading and when
            // loading fails.
            Glide.with(this).load(userOutlineResponse.getIconPath())
                    .placeholder(R.drawable.icon_default_head)
                    .error(R.drawable.icon_default_head)
                    .bitmapTransform(new CropCircleTransformation(this)).into(view);
            tv_userNick.setText(StringUtils.getResourceString(R.string.userNick, userOutlineResponse.getUserNick()));
        }
        findViewById(R.id.tv_logOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local logout runs only in onSuccess, so a failed server call keeps the local
                // login.
                UserApi.getInstance().logOut(PersonCenterActivity.this, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        logOut();
                    }
                });
            }
        });
        scheduleTimedClose();
    }

    private void logOut() {
        // Listeners are told before the application's login state is cleared.
        EventBus.getDefault().post(new CommonEvent(CommonEvent.CommonEventType.LOGINOUT));
        TuoApplication.instance.logout();
        // Clears all user preferences before the QR screen opens.
        PreferenceStore.userEditor.clear().commit();
        startActivity(new Intent(this, ERcodeActivity.class));
        closeActivity();
    }

    private void scheduleTimedClose() {
        // Set by ERcodeActivity after a login; when it is absent or false, the screen stays open.
        if(getIntent()!=null && getIntent().getBooleanExtra("timeClose", false)){
            // The Handler is created during initViews on the main thread, so closeActivity runs
            // there.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    closeActivity();
                }
            }, 1000L);
        }
    }

    @Override
    protected boolean usesTopNav() {
        return true;
    }

    @Override
    protected void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
        finish();
    }

    @Override
    protected void onPersonalCenterClick() {
    }

    @Override
    protected void onAppDownloadClick() {
        startActivity(new Intent(this, DownloadFingerActivity.class));
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up so leaving always plays the exit animation; the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void closeActivity() {
        finish();
        // The screen below gets no enter animation, and this one leaves with anim_aty_exit.
        overridePendingTransition(0, R.anim.anim_aty_exit);
    }
}
