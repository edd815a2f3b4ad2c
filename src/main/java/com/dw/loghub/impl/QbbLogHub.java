/*
 * Binds the QBBMainLog singleton to the application context, then delivers a LogController
 * wrapping that singleton to the callback.
 */
package com.dw.loghub.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;

/**
 * Entry of the log hub in the app's own process.
 */
public class QbbLogHub {

    /**
     * Hands the callback a controller on the main thread; the caller buffers logs until then.
     */
    public static void exportInit(Context app, final OnLogControllerInitialized callback) {
        final QBBMainLog mainLog = QBBMainLog.getInstance();
        // The application context is stored rather than the passed one, so a passed Activity isn't
        // held by the singleton.
        mainLog.setContext(app.getApplicationContext());
        // Posting makes the callback run on a later main-loop turn, even when exportInit is itself
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLogControllerInitialized(new LogController(mainLog));
                }
            }
        });
    }
}
