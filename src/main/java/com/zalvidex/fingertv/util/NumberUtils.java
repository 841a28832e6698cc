package com.zalvidex.fingertv.util;

public class NumberUtils {

    /**
     * null gives "", while zero gives "0".
     */
    public static String formatOrEmpty(Long i) {
        if (i == null) {
            return "";
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * Both null and zero give "", e.g. 0 gives "" but 5 gives "5".
     */
    public static String formatNonZero(Long i) {
        if (i == null || i.compareTo(0L) == 0) {
            return "";
        } else {
            return String.valueOf(i);
        }
    }
}
