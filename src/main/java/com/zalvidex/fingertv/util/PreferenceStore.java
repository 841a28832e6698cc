/*
 * Wraps two SharedPreferences files: the default one for boolean settings, and the private user
 * file for login strings, the JSON-serialized OAuth token and a queue of training sync records.
 * Both preferences and editors are created when the class loads, from the application instance, so
 * the application must exist first. Every write calls commit, which writes synchronously. The
 * training queue is stored as one JSON list under the trainingCord key and is rewritten whole on
 * each change.
 */
package com.zalvidex.fingertv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.constants.TypeReferences;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;

import java.util.ArrayList;

/**
 * 用户偏好设置（必须先初始化！！！）
 */
public class PreferenceStore {
    private static  SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(TuoApplication.instance);
    private static SharedPreferences.Editor defaultEditor = defaultPreferences.edit();



    /* 用户信息标记 */
    public static final String USER_RELATE = "finger_solo_user_relate";

    private static final String AUTH_TOKEN = "authToken";



    public static SharedPreferences userPreferences = TuoApplication.instance.getSharedPreferences(USER_RELATE, Context.MODE_PRIVATE);
    public static SharedPreferences.Editor userEditor = userPreferences.edit();

    public static void setDefaultBoolean(String key, Boolean value){
        defaultEditor.putBoolean(key, value).commit();
    }
    public static Boolean getDefaultBoolean(String key, boolean defaultValue){
      return  defaultPreferences.getBoolean(key, defaultValue);
    }

    /*登录*/

    public static void putUserString(String key, String value) {
        userEditor.putString(key, value).commit();
    }
    public static String getUserString(String key) {
       // A missing key reads as "".
       return  userPreferences.getString(key, "");
    }

    public static void saveAuthToken(OAuthTVResponse oAuthUserResponse) {
        userEditor.putString(AUTH_TOKEN, JSON.toJSONString(oAuthUserResponse)).commit();
    }

    public static void clearAuthToken() {
        userEditor.remove(AUTH_TOKEN).commit();
    }

    public static OAuthTVResponse getAuthToken() {
        // A blank stored value, or the text "null", reads as no token; otherwise the JSON is
        // parsed back with the OAuth type reference.
        return  StringUtils.isBlankOrNull(userPreferences.getString(AUTH_TOKEN, "")) ? null :JSONObject.parseObject(userPreferences.getString(AUTH_TOKEN, ""),TypeReferences.OAUTH_TV_RESPONSE_TYPE);
    }
    public static void removeUserString(String key) {
        userEditor.remove(key).commit();
    }



	/*训练*/

    public static void addTrainingInfoSync(TrainingInfoSyncRequest infoSyncRequest) {
        // Appends to the stored list and rewrites the whole list. Entries accumulate until
        // clearTrainingInfoSyncs or removeTrainingInfoSyncs drops them.
        ArrayList<TrainingInfoSyncRequest> infoSyncRequests = getTrainingInfoSyncs();
        infoSyncRequests.add(infoSyncRequest);
        putUserString("trainingCord", JSON.toJSONString(infoSyncRequests));
    }

    public static ArrayList<TrainingInfoSyncRequest> getTrainingInfoSyncs() {
        // A missing key yields a new empty list, so callers can append without a null check.
        String infoSyncs = userPreferences.getString("trainingCord", null);
        return infoSyncs != null ? JSONObject.parseObject(infoSyncs, TypeReferences.TRAINING_INFO_SYNC_LIST_TYPE) : new ArrayList<TrainingInfoSyncRequest>();
    }

    public static void clearTrainingInfoSyncs() {
        removeUserString("trainingCord");
    }

    /** Drops the first count entries, the ones an upload sent, and keeps those added since. */
    public static void removeTrainingInfoSyncs(int count) {
        ArrayList<TrainingInfoSyncRequest> infoSyncRequests = getTrainingInfoSyncs();
        // Math.min keeps subList in range: with 3 entries stored and count 5, all 3 are removed
        // and [] is written.
        infoSyncRequests.subList(0, Math.min(count, infoSyncRequests.size())).clear();
        putUserString("trainingCord", JSON.toJSONString(infoSyncRequests));
    }

}
