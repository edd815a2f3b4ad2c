/*
 * Watches /data/anr for files closed after writing. When a file name contains "trace" or "anr",
 * its full path goes to an AnrTraceTask on a single background thread, so tasks run one at a time.
 */
package com.dw.loghub.crash.anr;

import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dw.loghub.DebugLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AnrTraceTask;

public class ANRTraceObserver extends FileObserver {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private long lastAnrTime;

    public ANRTraceObserver() {
        super("/data/anr", FileObserver.CLOSE_WRITE);
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String fullPath = "/data/anr/" + path;
        if (fullPath.contains("trace") || path.contains("anr")) {
            long now = SystemClock.elapsedRealtime();
            // Allows at most one task per 10 s, and skipped events leave lastAnrTime unchanged:
            // events at 15000, 20000 and 26000 ms run, skip, run.
            if ((now - lastAnrTime) > 10000L) {
                executor.execute(new AnrTraceTask(fullPath));
                lastAnrTime = now;
            }
        } else {
            DebugLogger.w("ANRTraceObserver", "no anr file " + fullPath);
        }
    }
}
