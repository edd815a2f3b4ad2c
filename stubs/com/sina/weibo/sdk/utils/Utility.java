package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stands in for the Weibo SDK 4.x's Utility (com.sina.weibo.sdk, not served by Maven Central).
 */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
