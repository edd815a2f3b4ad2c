/*
 * An empty body replaces this four-argument initCrashReport only; other CrashReport methods and
 * overloads still run their own code under Robolectric.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps Bugly idle under Robolectric (robolectric.properties names this shadow): its init would
 * reach for Bugly's servers.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
