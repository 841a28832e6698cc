/*
 * Wraps the login-related endpoints: fetching QR code content, checking whether a stored device
 * code has been logged in, and logging the current user out. checkLogin runs only when a
 * trainingQrcode value is stored in PreferenceStore. It clears the current login first and, when
 * no callback is given, passes a successful response to TuoApplication.onLogin. Each call goes
 * through OkHttpManager.sendRequestWithoutUserTag with a TypeReferences constant matching the
 * callback type.
 */
package com.zalvidex.fingertv.api;

import android.content.Context;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.data.OkHttpManager;
import com.zalvidex.fingertv.data.constants.TypeReferences;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.common.TuoResult;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关api
 */
public class UserApi {

    private volatile static UserApi instance;

    private UserApi() {
    }

    /**
     * Same single-read lazy creation as TrainingApi.getInstance.
     */
    public static UserApi getInstance() {
        UserApi api = instance;
        if (api == null) {
            synchronized (UserApi.class) {
                if (api == null) {
                    instance = api = new UserApi();
                }
            }
        }
        return api;
    }

    /**
     * 获取最新二维码内容
     */
    public void loadQrcodeContent(Context context, ApiCallback<TVClientResopnse> callBack) {

        String url = StringUtils.buildServerUrl(R.string.getQrcodeContent).toString();
        OkHttpManager.getInstance().
                sendRequestWithoutUserTag(context,
                        "get",
                        url,
                        null,
                        callBack,
                        context,
                        TypeReferences.TUO_CLIENT_RESULT_TYPE);
    }


    /**
     * Does nothing when the stored trainingQrcode is blank or null, and the callback is not
     * invoked in that case.
     */
    public void checkLogin(Context context, ApiCallback<OAuthTVResponse> callBack) {
        if (!StringUtils.isBlankOrNull(PreferenceStore.getUserString("trainingQrcode"))) {
            Map<String, String> params = new HashMap<>();
            // The cached login is cleared before the request is sent, so the user id and token
            // stay empty until a successful response goes through onLogin.
            TuoApplication.instance.logout();
            // A caller's callback replaces the default entirely, so onLogin is then not called
            // here and the caller must handle the response.
            ApiCallback<OAuthTVResponse> cb = null != callBack ? callBack : new ApiCallback<OAuthTVResponse>() {
                @Override
                public void onSuccess(OAuthTVResponse data) {
                    TuoApplication.instance.onLogin(data);
                }

                @Override
                public void handleFailure(TuoResult tuoResult) {
                    // Status 21 removes the stored trainingQrcode, so later checkLogin calls
                    // return without sending anything until a new value is stored.
                    if (21 == tuoResult.getStatus()) {
                        PreferenceStore.removeUserString("trainingQrcode");
                    }
                }

                // Left empty, so failures of the default callback show no toast.
                @Override
                public void showErrorToast(Throwable t, String msg) {
                }
            };
            // The stored value is sent under the key deviceId in the POST body.
            params.put("deviceId", PreferenceStore.getUserString("trainingQrcode"));
            String url = StringUtils.buildServerUrl(R.string.checkLogin).toString();
            OkHttpManager.getInstance().
                    sendRequestWithoutUserTag(context,
                            "post",
                            url,
                            params,
                            cb,
                            null,
                            TypeReferences.TUO_OAUTH_RESULT_TYPE);
        }
    }

    /**
     * 退出登录
     */
    public void logOut(Context context, ApiCallback<Void> callBack) {

        // The user id appears both in the path and in the body under userId; both come from
        // getLoginUserId and are null when no login is cached.
        String url = StringUtils.buildServerUrl(R.string.logOut, TuoApplication.instance.getLoginUserId()).toString();
        Map<String, Long> parameters = new HashMap<>();
        parameters.put("userId", TuoApplication.instance.getLoginUserId());
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "post",
                url,
                parameters,
                callBack,
                context,
                TypeReferences.TUO_VOID_RESULT_TYPE);
    }


}
