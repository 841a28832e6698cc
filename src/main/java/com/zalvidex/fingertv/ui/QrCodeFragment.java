/*
 * Shows a login QR code and polls the server until someone scans it and signs in. onAttach
 * requests the code's URL and uuid, and renderQrCode draws it as soon as both the URL and the
 * image view exist, since either can come first. Drawing records the time and, unless polling is
 * disabled, starts pollHandler checks, which continue until detach or timeout. On login the
 * application is told first, then the screen switches: to PersonCenterFragment when noBackground
 * is on, otherwise to PersonInfoFragment.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.common.TuoResult;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.QrCodeUtil;
import com.zalvidex.fingertv.util.StringUtils;

import java.util.Date;

public class QrCodeFragment extends BaseFragment {
    /**
     * Set on detach and on login. Checks stop once it is set, and a check still in flight skips
     * its screen change.
     */
    private boolean detached = false;
    protected boolean pollingDisabled = false;

    /**
     * Message 0 triggers one checkLogin, and every unfinished outcome schedules the next check
     * 2000 ms later. Polling stops once detached. It also stops when noBackground is off and
     * more than 60000 ms (60 s) have passed since the code was drawn; the activity then gets
     * onResult(null).
     */
    private Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (detached) {
                pollHandler.removeCallbacksAndMessages(null);
            } else if (!noBackground && new Date().getTime() - lastQrTime > 60000L) {
                pollHandler.removeCallbacksAndMessages(null);
                ((ResultListener) getActivity()).onResult(null);
            } else if (msg.what == 0) {
                UserApi.getInstance().checkLogin(getActivity(), new ApiCallback<OAuthTVResponse>() {
                    @Override
                    public void onSuccess(OAuthTVResponse oAuthTVResponse) {
                        // A null response means no login yet, so another check is queued.
                        if (oAuthTVResponse == null) {
                            pollHandler.sendEmptyMessageDelayed(0, 2000);
                        } else {
                            // The flag is taken before detached is set, because setting it here
                            // also stops any later poll.
                            boolean left = detached;
                            detached = true;
                            TuoApplication.instance.onLogin(oAuthTVResponse);
                            // A user who left while the check was out keeps the login, but there
                            // is no screen left to change.
                            if (left)
                                return;
                            getFragmentManager().popBackStack();
                            // With noBackground, PersonCenterFragment is added with
                            // timeClose=true. Otherwise PersonInfoFragment replaces the content
                            // and receives this fragment's arguments.
                            if (noBackground) {
                                Bundle args = new Bundle();
                                args.putBoolean("timeClose", true);
                                args.putBoolean("noBackground", false);
                                ((BaseActivity) getActivity()).addFragment(new PersonCenterFragment(), android.R.id.content, args);
                            } else {
                                ((ResultListener) getActivity()).onResult(true);
                                ((BaseActivity) getActivity()).replaceFragment(new PersonInfoFragment(), android.R.id.content, getArguments());
                            }
                        }
                    }

                    @Override
                    public void handleFailure(TuoResult tuoResult) {
                        // Status 21 skips the default failure handling. Every failure, whatever
                        // its status, still queues the next check.
                        if (tuoResult.getStatus() != 21) {
                            super.handleFailure(tuoResult);
                        }
                        pollHandler.sendEmptyMessageDelayed(0, 2000);
                    }

                    @Override
                    public void showErrorToast(Throwable throwable, String errorMsg) {
                        // The retry is queued before the toast, so polling resumes whether or not
                        // the toast succeeds.
                        pollHandler.sendEmptyMessageDelayed(0, 2000);
                        super.showErrorToast(throwable, errorMsg);
                    }
                });
            }
            return true;
        }
    });
    /**
     * Empty until the code content loads. renderQrCode draws nothing while the string is blank.
     */
    private String qrUrl = "";
    private long lastQrTime = 0;

    private ImageView qrImageView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reset here so a fragment attached again can draw and poll once more.
        detached = false;

        UserApi.getInstance().loadQrcodeContent(activity, new ApiCallback<TVClientResopnse>() {
            @Override
            public void onSuccess(TVClientResopnse tvClientResopnse) {
                // The uuid is saved under "trainingQrcode". onDetach removes it if nobody has
                // logged in.
                PreferenceStore.putUserString("trainingQrcode", tvClientResopnse.getUuid());
                qrUrl = tvClientResopnse.getUrl();
                renderQrCode();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateView(inflater, container);
        // The background drawable is applied unless noBackground is on and extraBackEnabled is
        // off.
        if (!noBackground || extraBackEnabled) {
            rootView.setBackgroundResource(R.drawable.background);
        }

        qrImageView = rootView.findViewById(R.id.iv_qrcode);

        renderQrCode();

        return rootView;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frg_ercode, container, false);
    }

    private void renderQrCode() {
        // Nothing is drawn once the fragment is gone.
        if (StringUtils.isNotBlank(qrUrl) && qrImageView != null && !detached) {

            // The code is encoded at 200 dp square with the small app icon as its overlay.
            Bitmap bitmap = QrCodeUtil.encodeQrCode(qrUrl,
                    AppUtils.getDimensionPixelSize(R.dimen.dp_200),
                    AppUtils.getDimensionPixelSize(R.dimen.dp_200),
                    BitmapFactory.decodeResource(getResources(), R.drawable.small_icon));
            if (bitmap != null) {
                // Each new draw restarts the 60 s window that the handler checks.
                lastQrTime = new Date().getTime();
                qrImageView.setImageBitmap(bitmap);
                if (!pollingDisabled)
                    pollHandler.sendEmptyMessageDelayed(0, 4000L);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        detached = true;

        // The saved uuid is kept only when a user is logged in.
        if (TuoApplication.instance.getLoginUserId() == null)
            PreferenceStore.removeUserString("trainingQrcode");
    }
}
