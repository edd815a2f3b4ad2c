package com.huawei.hms.support.api.push;

/**
 * Stands in for HMS 2.x's TokenResult (com.huawei.hms, not served by Maven Central); the token
 * itself reaches the app through PushReceiver.onToken, and the app reads nothing of this.
 */
public class TokenResult {
}
