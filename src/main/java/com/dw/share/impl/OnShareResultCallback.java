/*
 * ShareMainActivity implements this and sets itself as each ShareObject's callback.
 */
package com.dw.share.impl;

/**
 * Result of one share: ok, the platform it went to, the target's code (0 = success) and a message.
 */
public interface OnShareResultCallback {
    void onShareCallback(boolean ok, int platform, int code, String msg);
}
