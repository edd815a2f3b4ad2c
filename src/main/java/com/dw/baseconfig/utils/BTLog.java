/*
 * Wraps android.util.Log info and error calls and logs a null message as the text "null".
 */
package com.dw.baseconfig.utils;

import android.util.Log;

public class BTLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
