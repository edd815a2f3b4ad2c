/*
 * Gates android.util.Log calls behind the static LOG_ON flag, which QBBMainLog's turnOnDebugLog
 * and turnOffDebugLog set. Messages are dropped, not buffered, while the flag is false.
 */
package com.dw.loghub;

import android.util.Log;

/**
 * Log output of the log hub, written only while LOG_ON is set.
 */
public class DebugLogger {
    public static boolean LOG_ON = false;

    public static void d(String tag, String msg) {
        if (LOG_ON) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ON) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ON) {
            Log.w(tag, msg);
        }
    }
}
