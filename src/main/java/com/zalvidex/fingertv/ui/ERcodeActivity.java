/*
 * Shows a QR code for logging in on the TV and polls the server until the code is confirmed.
 * initViews asks UserApi for the code's content, stores its uuid in user preferences and renders
 * the URL as a bitmap; a rendered bitmap starts the poll loop unless a subclass has disabled it.
 * Each poll is a message 0 on pollHandler: an empty answer or a failure schedules the next poll
 * two seconds later, while a login opens the personal center and finishes this screen. onDestroy
 * drops pending polls, and also drops the stored uuid when nobody logged in.
 */
package com.zalvidex.fingertv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.common.TuoResult;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.QrCodeUtil;
import com.zalvidex.fingertv.util.StringUtils;

public class ERcodeActivity extends BaseActivity {

    @Override
    protected void loadLayout() {
        setContentView(R.layout.aty_ercode);
    }

    private ImageView qrcodeView;
    private String qrcodeUrl = "";

    @Override
    protected void initViews() {
        navContainer.setCurrentFocusedIndex(0);
        qrcodeView = findViewById(R.id.iv_qrcode);
        UserApi.getInstance().loadQrcodeContent(this, new ApiCallback<TVClientResopnse>() {
            @Override
            public void onSuccess(TVClientResopnse data) {
                // The uuid is stored under "trainingQrcode"; onDestroy removes it again unless a
                // user has logged in by then.
                PreferenceStore.putUserString("trainingQrcode", data.getUuid());
                qrcodeUrl = data.getUrl();
                renderQrCode();
            }
        });
    }

    @Override
    protected boolean usesTopNav() {
        return true;
    }

    /**
     * Set once a poll returns a login; after that, handleMessage schedules nothing more.
     */
    private boolean loggedIn = false;
    /**
     * Subclasses that reuse this screen without logging in set this in loadLayout; it is read only
     * when a QR bitmap is rendered.
     */
    protected boolean pollingDisabled = false;
    private final Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A check that answers after the screen is gone schedules no further one.
            if (!loggedIn && message.what == 0 && !isDestroyed()) {
                UserApi.getInstance().checkLogin(ERcodeActivity.this, new ApiCallback<OAuthTVResponse>() {
                    @Override
                    public void onSuccess(OAuthTVResponse data) {
                        if (data == null) {
                            pollHandler.sendEmptyMessageDelayed(0, 2000L);
                        } else {
                            loggedIn = true;
                            TuoApplication.instance.onLogin(data);
                            Intent intent = new Intent(ERcodeActivity.this, PersonCenterActivity.class);
                            // "timeClose" makes the personal center close itself one second after
                            // it opens.
                            intent.putExtra("timeClose", true);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void handleFailure(TuoResult tuoResult) {
                        // Status 21 skips the default failure handling but, like any other
                        // failure, still leads to another poll.
                        if (tuoResult.getStatus() != 21)
                            super.handleFailure(tuoResult);
                        pollHandler.sendEmptyMessageDelayed(0, 2000L);
                    }

                    @Override
                    public void showErrorToast(Throwable e, String errorMsg) {
                        // The next poll is scheduled before the toast is shown, so a network error
                        // never ends polling.
                        pollHandler.sendEmptyMessageDelayed(0, 2000L);
                        super.showErrorToast(e, errorMsg);
                    }
                });
            }
            return true;
        }
    });

    private void renderQrCode() {
        if (StringUtils.isNotBlank(qrcodeUrl) && qrcodeView != null) {
            // Both sides use the dp_200 dimension, and the small_icon bitmap is passed to the
            // encoder along with the URL.
            Bitmap bitmap = QrCodeUtil.encodeQrCode(qrcodeUrl, AppUtils.getDimensionPixelSize(R.dimen.dp_200),
                    AppUtils.getDimensionPixelSize(R.dimen.dp_200), BitmapFactory.decodeResource(getResources(), R.drawable.small_icon));
            if (bitmap != null) {
                qrcodeView.setImageBitmap(bitmap);
                // The first poll waits 4 seconds; later ones wait 2.
                if (!pollingDisabled)
                    pollHandler.sendEmptyMessageDelayed(0, 4000L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending poll so none fires on a destroyed screen.
        pollHandler.removeCallbacksAndMessages(null);
        if (TuoApplication.instance.getLoginUserId() == null) {
            PreferenceStore.removeUserString("trainingQrcode");
        }
    }

    @Override
    protected void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
        finish();
    }

    @Override
    protected void onAppDownloadClick() {
        startActivity(new Intent(this, DownloadFingerActivity.class));
        finish();
    }
}
