/*
 * Formats a Long for display, turning null, and in formatNonZero also zero, into an empty string.
 */
package com.zalvidex.fingertv.util;

public class NumberUtils {

    public static String formatOrEmpty(Long value) {
        if (value == null) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatNonZero(Long value) {
        if (value == null || value.compareTo(0L) == 0) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }
}
