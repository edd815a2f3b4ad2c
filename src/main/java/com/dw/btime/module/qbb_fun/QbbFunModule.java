/*
 * Holds a weakly referenced application context for this module and loads the module's native
 * library. getContext returns null until init has run, or if the referenced context has been
 * cleared.
 */
package com.dw.btime.module.qbb_fun;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class QbbFunModule {
    private static WeakReference<Context> contextRef;

    public static void init(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public static void loadSo() {
        System.loadLibrary("veffwrapper");
    }

    @Nullable
    public static Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }
}
