/*
 * String helpers: blank checks that also treat the text "null" as blank, plain empty checks
 * through TextUtils, concatenation that skips blank parts, and server URL building from string
 * resources on the application instance.
 */
package com.zalvidex.fingertv.util;

import android.text.TextUtils;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;

import java.text.SimpleDateFormat;

/**
 * 常用的与字符相关的帮助方法
 */
public class StringUtils {
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static boolean isBlankOrNull(String str) {
        // Trimmed before checking, so both "  " and " NULL " count as blank.
        if (str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null"))
            return true;
        return false;
    }

    public static boolean isNotBlank(String str) {
        return !isBlankOrNull(str);
    }

    /**
     * <p>
     * 字符串是空
     * </p>
     */
    public static boolean isEmptyText(String input) {
        // Only null or zero length counts as empty; whitespace does not.
        return (TextUtils.isEmpty(input));
    }

    /**
     * <p>
     * 字符串不为空
     * </p>
     */
    public static boolean isNotEmptyText(String input) {
        return !isEmptyText(input);
    }

    /**
     * 连接不为空的字符串
     */
    public static String concatNonBlank(String... strings) {
        // Example: ("a", null, " ", "b") gives "ab", and a null array gives "".
        StringBuffer sb = new StringBuffer();
        if (strings != null) {
            for (String s : strings) {
                if (isNotBlank(s)) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }


    public static StringBuilder buildServerUrl(int stringResourceId, Object... args) {
        // The serverUrl resource is the prefix, and the formatted path resource is appended to it.
        StringBuilder url = new StringBuilder(getResourceString(R.string.serverUrl));
        url.append(getResourceString(stringResourceId, args));
        return url;
    }

    public static String getResourceString(int stringResourceId, Object... args) {
        return TuoApplication.instance.getResources().getString(stringResourceId, args);
    }

    public static String toStringOrZero(Object value) {
        if (value != null) {
            return String.valueOf(value);
        } else {
            // A null value reads as "0" rather than "null".
            return "0";
        }
    }
}
