package com.dw.baseconfig.utils;

import java.util.Locale;

/**
 * Short counters for likes, answers and messages.
 */
public class NumUtils {

    /**
     * Up to 9999 as is, then in thousands with one decimal: 12345 gives "12.3k".
     */
    public static String formatNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(Locale.US, "%.1fk", Math.floor(num / 100.0) / 10.0);
    }

    /**
     * Unread badges: above 99 shows "99+".
     */
    public static String formatMessageNum(int num) {
        return num > 99 ? "99+" : String.valueOf(num);
    }
}
