package com.huawei.hms.support.api.client;

/**
 * Stands in for HMS 2.x's ResultCallback (com.huawei.hms, not served by Maven Central).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
