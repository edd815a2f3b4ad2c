/*
 * Thin wrapper over android.util.Log whose output is gated by the static ENABLE flag, which
 * QbbRouter.log sets. The one-argument methods use the tag "BTRouter".
 */
package com.dw.router;

import android.util.Log;

public class Logger {
    /**
     * Public, mutable static flag that defaults to true, so logging is on until something turns it
     * off.
     */
    public static boolean ENABLE = true;

    public static void d(String msg) {
        d("BTRouter", msg);
    }

    public static void d(String tag, String msg) {
        if (ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i("BTRouter", msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w("BTRouter", msg);
    }

    public static void w(String tag, String msg) {
        if (ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e("BTRouter", msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLE) {
            Log.e(tag, msg);
        }
    }
}
