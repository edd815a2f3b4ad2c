/*
 * Overwrites the base event id and stores url and method as properties, leaving out a null url or
 * method. Timing uses elapsedRealtime: requestStart sets the start, and build reads the clock
 * again.
 */
package com.dw.loghub.builder;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * A network request: url, method, outcome, size and the time from requestStart() to build().
 */
public class QbbNetHitBuilder extends QbbBaseHitBuilder {
    /**
     * -1 means requestStart was never called, and build then adds no duration.
     */
    private long startTime = -1;

    public QbbNetHitBuilder(String url, String method) {
        eventId("4");
        property("url", url);
        property("method", method);
    }

    public QbbNetHitBuilder requestStart() {
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public QbbNetHitBuilder ok(boolean ok) {
        property("ok", String.valueOf(ok));
        return this;
    }

    public QbbNetHitBuilder loadBytes(long bytes) {
        property("load_bytes", String.valueOf(bytes));
        return this;
    }

    public QbbNetHitBuilder statusCode(int statusCode) {
        property("status_code", String.valueOf(statusCode));
        return this;
    }

    public QbbNetHitBuilder errorCode(int errorCode) {
        property("error_code", String.valueOf(errorCode));
        return this;
    }

    @Override
    public HashMap<String, String> build() {
        if (startTime >= 0) {
            // For example, requestStart at 5000 ms and build at 5320 ms gives duration "320".
            // Calling build again re-measures and overwrites that value.
            property("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
        return super.build();
    }
}
