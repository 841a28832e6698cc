/*
 * Static helpers that read from the application instance: dimension and color resources, package
 * version info, a cached user-agent string and a channel value from manifest metadata.
 * getUserAgent builds its string from getVersionName and getVersionCode, which both read
 * getPackageInfo.
 */
package com.zalvidex.fingertv.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import androidx.core.content.ContextCompat;

import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.ui.BaseActivity;

public class AppUtils {

    /**
     * Filled by the first getUserAgent call; null or empty means it has not been built yet.
     */
    private static String cachedUserAgent = null;

    public static int getDimensionPixelSize(int id) {
        // Rounded to whole pixels, as the Resources call does.
        return TuoApplication.instance.getResources().getDimensionPixelSize(id);
    }

    public static final int getColor(int colorId) {
        return ContextCompat.getColor(TuoApplication.instance, colorId);
    }

    /**
     * Built once and cached in cachedUserAgent, and later calls return the same string. Example:
     * "android-9-1.2.0-12-ANDROID-TV" (release, version name, version code, fixed app name).
     */
    public static String getUserAgent() {
        if (StringUtils.isEmptyText(cachedUserAgent)) {
            StringBuilder userAgent = new StringBuilder();
            String systemName = "android";
            userAgent.append(systemName);
            String systemVersion = Build.VERSION.RELEASE;
            userAgent.append("-").append(systemVersion);
            String version = AppUtils.getVersionName();
            userAgent.append("-").append(version);
            int versionNo = AppUtils.getVersionCode();
            userAgent.append("-").append(versionNo);
            String appName = "ANDROID-TV";
            userAgent.append("-").append(appName);

            cachedUserAgent = userAgent.toString();
        }

        return cachedUserAgent;
    }

    /**
     * Returns null when the package manager cannot find this package; the NameNotFoundException is
     * only printed.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = TuoApplication.instance.getPackageManager();
            pi = pm.getPackageInfo(TuoApplication.instance.getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }
    /**
     * Reads a string from the application's manifest metadata; the result is null if the key is
     * absent. Because the return sits in finally, any exception is discarded and channel is
     * returned as it stood, "" if nothing was read.
     */
    public static String getChannelName(BaseActivity context) {
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
             channel=appInfo.metaData.getString("UMENG_CHANNEL");
        }catch (PackageManager.NameNotFoundException e) {
            Log.e(context.getPackageName(), e.getMessage());
        }finally {
            return channel;

        }
    }

}
