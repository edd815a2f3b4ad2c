/*
 * Runs tasks on one lazily created cached thread pool kept in static state. Both methods lock on
 * the class, so creating, replacing and shutting down the pool cannot interleave with a submit.
 */
package com.dw.btime.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker pool; after shutDown() the next execute() starts a new one.
 */
public class BTExecutorService {
    private static ExecutorService executor;

    public static synchronized void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            // A cached pool starts a new thread whenever none is idle, so a submitted task never
            // waits in a queue behind a long one.
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    /**
     * Drops the queued tasks and interrupts the running ones.
     */
    public static synchronized void shutDown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
