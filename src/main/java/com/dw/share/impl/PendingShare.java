/*
 * Pairs a platform code with a result callback; both are final and set only by the constructor,
 * with no null checks.
 */
package com.dw.share.impl;

/**
 * A share sent and waiting for its result: the platform and whom to tell.
 */
public class PendingShare {
    private final int platform;
    private final OnShareResultCallback callback;

    public PendingShare(int platform, OnShareResultCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }

    public OnShareResultCallback getCallback() {
        return callback;
    }

    public int getPlatform() {
        return platform;
    }
}
