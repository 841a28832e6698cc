/*
 * Holds two helpers: a liveness check before touching an activity, and an age-based cleanup of a
 * cache directory tree.
 */
package com.zalvidex.fingertv.util;

import android.app.Activity;

import java.io.File;

/**
 * Activity 与缓存目录相关的帮助方法
 */
public class ActivityUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * True when the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Deletes the files under dir, at any depth, last modified more than the given number of days
     * ago. Directories themselves are kept.
     */
    public static void clearDir(File dir, int days) {
        // A null dir, a plain file or an unreadable directory gives null from listFiles, and the
        // call then does nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // days is widened to long by DAY_MS, so 30 days is 2,592,000,000 ms with no int overflow;
        // 0 days puts the cutoff at now.
        long oldest = System.currentTimeMillis() - days * DAY_MS;
        for (File file : files) {
            if (file.isDirectory()) {
                clearDir(file, days);
            } else if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
