/*
 * ShareMainActivity calls init just before share, and calls release and then destroy from
 * onDestroy.
 */
package com.dw.share.impl;

import android.content.Context;

/**
 * Set-up and tear-down of a target's SDK handle.
 */
public interface ShareLifecycle {
    void init(Context context);

    void destroy();

    /**
     * Lets go of what the target holds for the screen that shared; most targets hold nothing.
     */
    default void release() {
    }
}
