/*
 * Logs values at error level only when the runMode string resource equals "DEBUG". That resource
 * is read once, when the class loads.
 */
package com.zalvidex.fingertv.util;

import android.util.Log;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;

public class DebugLog {
    public static boolean debugMode;

    static {
        String runMode = TuoApplication.instance.getResources().getString(R.string.runMode);
        debugMode = runMode.equals("DEBUG");
    }

    public static void logDebug(String tag, Object info){
        if(debugMode){
            Log.e(tag, "" + info);
        }
    }
}
