/*
 * ShareMainActivity calls isInstalled first, calls share only when it returns true, and calls
 * clear from onDestroy before the lifecycle teardown.
 */
package com.dw.share.impl;

import android.content.Context;

import com.dw.share.ShareObject;

/**
 * A platform that takes a share.
 */
public interface ShareTarget {
    boolean isInstalled(Context context);

    void share(Context context, ShareObject shareObject);

    /**
     * Drops the results still waiting; a target that keeps none has nothing to do.
     */
    default void clear() {
    }
}
