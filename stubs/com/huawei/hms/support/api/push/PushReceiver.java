package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for HMS 2.x's PushReceiver (com.huawei.hms, not served by Maven Central): the app's
 * subclass, declared in the manifest for these actions, hears the token and pass-through messages
 * that the stand-in's HuaweiApiClient and HuaweiPush broadcast.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_DEVICE_TOKEN = "device_token";
    public static final String EXTRA_MSG_DATA = "msg_data";

    /** Notification events; the stand-in sends pass-through messages only, so it has none. */
    public enum Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_DEVICE_TOKEN));
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG_DATA), intent.getStringExtra(EXTRA_DEVICE_TOKEN));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /**
     * Never called in this stub, which broadcasts no push state, while HMS calls it when the push
     * state changes.
     */
    public void onPushState(Context context, boolean pushState) {
    }
}
