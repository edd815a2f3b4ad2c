package com.huawei.hms.api;

import android.app.Activity;

/**
 * Stands in for HMS 2.x's HuaweiApiAvailability (com.huawei.hms, not served by Maven Central). The
 * stand-in's only failure, no push service, is nothing a user can resolve.
 */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always false here, though HMS can resolve a missing service.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Nothing to install or update here, so there is no screen to show. */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
