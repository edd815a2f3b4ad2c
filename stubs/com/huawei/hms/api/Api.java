package com.huawei.hms.api;

/**
 * Stands in for HMS 2.x's Api (com.huawei.hms, not served by Maven Central): the service a
 * HuaweiApiClient is built for (the stand-in keeps no list of them).
 */
public class Api {
}
