package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dw.stub.push.PushChannel;

import java.util.Collections;

/**
 * Stands in for Xiaomi's MiPushClient (com.xiaomi.mipush.sdk, not served by Maven Central):
 * registerPush registers with the push service (PushChannel); the register result and each
 * pass-through message go to the app's PushMessageReceiver as the RECEIVE_MESSAGE broadcast.
 */
public class MiPushClient {
    static final String COMMAND_REGISTER = "register";
    /** Result codes of a failed register: bad app id/key, no service. */
    static final long ERROR_AUTHENTICATION = 70000002L;
    static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    private static Context context;
    private static String appId;
    private static PushChannel channel;

    public static void registerPush(Context ctx, String id, String key) {
        context = ctx.getApplicationContext();
        appId = id;
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            sendCommand(new MiPushCommandMessage(COMMAND_REGISTER, ERROR_AUTHENTICATION, null, "appId or appKey missing"));
            return;
        }
        connect();
    }

    public static void enablePush(Context ctx) {
        if (channel == null && appId != null) {
            connect();
        }
    }

    public static void disablePush(Context ctx) {
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }

    private static void connect() {
        if (channel != null) {
            channel.close();
        }
        channel = PushChannel.open(context, "xiaomi", appId, new PushChannel.Listener() {
            @Override
            public void onRegistered(String clientId) {
                sendCommand(new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(clientId), null));
            }

            @Override
            public void onMessage(String payload) {
                send(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                        .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(payload)));
            }

            @Override
            public void onFailed(String reason) {
                channel = null;
                sendCommand(new MiPushCommandMessage(COMMAND_REGISTER, ERROR_SERVICE_UNAVAILABLE, null, reason));
            }
        });
    }

    private static void sendCommand(MiPushCommandMessage command) {
        send(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_COMMAND, command));
    }

    private static void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
