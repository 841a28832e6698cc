// Stand-in for the Xiaomi MiStat analytics SDK (not served by any registry): no network; the
// values given are kept in memory only.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    private static String appId;
    private static String appKey;
    private static String channel;
    private static int uploadPolicy;
    private static long uploadInterval;
    private static String currentPage;

    public static void initialize(Context context, String id, String key, String channelName) {
        appId = id;
        appKey = key;
        channel = channelName;
    }

    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static void recordPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void recordPageEnd() {
        currentPage = null;
    }
}
