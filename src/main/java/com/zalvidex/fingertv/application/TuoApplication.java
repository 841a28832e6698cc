/*
 * Publishes the application object in a static field and holds the login state shared by the API
 * classes. onLogin persists the token, caches the user id, uploads stored training progress and
 * posts a login-success event. logout clears the stored token and both cached values. The two
 * getters refill their caches lazily from PreferenceStore.
 */
package com.zalvidex.fingertv.application;

import android.app.Application;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.StringUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class TuoApplication extends Application {


    private OAuthTVResponse oauthResponse;
    private Long userId;

    /**
     * Set in onCreate; the API classes read it directly, so it is null until the application has
     * been created.
     */
    public static TuoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so anything reached from init can already use instance.
        instance = this;
        init();

    }


    private void init() {
        // 在应用入口Application的onCreate方法中调用以下代码

        MiStatInterface.initialize(this, StringUtils.getResourceString(R.string.MiAppID),
                StringUtils.getResourceString(R.string.MiAPPKey), getString(R.string.channelName));
        // 设置自定义上传策略
        MiStatInterface.setUploadPolicy(0, 0L);


    }


    public void onLogin(OAuthTVResponse oauthResponse) {
        // The token is saved even when oauthResponse is null or has no user outline; only the
        // later steps are skipped then.
        PreferenceStore.saveAuthToken(oauthResponse);
        if (null != oauthResponse && null != oauthResponse.getUserOutlineResponse()) {
            userId = oauthResponse.getUserOutlineResponse().getUserId();

            // 将未上传的训练进度信息上传服务器
            final ArrayList<TrainingInfoSyncRequest> syncs = PreferenceStore.getTrainingInfoSyncs();
            // Nothing is uploaded when no progress is stored, but the login event below is still
            // posted.
            if (syncs.size() > 0) {
                TrainingApi.getInstance().uploadTrainingProgress(this, syncs, new ApiCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        // Only the entries sent are dropped; ones recorded meanwhile stay.
                        PreferenceStore.removeTrainingInfoSyncs(syncs.size());
                    }
                });
            }

            EventBus.getDefault().post(new CommonEvent(CommonEvent.CommonEventType.LOGINSUCESS));
        }


    }

    public OAuthTVResponse getOAuthResponse() {
        // Loaded from PreferenceStore on first use after start or logout; onLogin does not set
        // this field, so a new login is read back from the store.
        if (oauthResponse == null) {
            oauthResponse = PreferenceStore.getAuthToken();
        }
        return oauthResponse;
    }

    public void logout() {
        PreferenceStore.clearAuthToken();
        oauthResponse = null;
        userId = null;
    }


    public Long getLoginUserId() {
        // Returns null when no token is stored or the token has no user outline; once found, the
        // id stays cached until logout.
        if (userId == null && getOAuthResponse() != null && getOAuthResponse().getUserOutlineResponse() != null) {
            userId = getOAuthResponse().getUserOutlineResponse().getUserId();
        }
        return userId;
    }
}
