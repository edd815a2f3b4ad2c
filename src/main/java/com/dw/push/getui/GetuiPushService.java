/*
 * Empty subclass of the SDK's PushService, which GetuiPush passes to PushManager.initialize.
 */
package com.dw.push.getui;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService
{
}
