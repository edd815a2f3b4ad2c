package com.huawei.hms.api;

/**
 * Stands in for HMS 2.x's Api (com.huawei.hms, not served by Maven Central): names a service a
 * HuaweiApiClient is built for.
 */
public class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
