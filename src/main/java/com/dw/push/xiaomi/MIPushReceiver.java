/*
 * Receives Xiaomi push callbacks and forwards them to BTPush tagged as PushType.XIAOMI. A
 * successful register command passes its first command argument to notifyOnConnect, and a failed
 * one passes the reason to notifyOnConnectFail. Pass-through messages forward their content, while
 * notification arrival and click forward the id, title and content. Every handler calls the
 * superclass first, and each forwarding handler returns early on a null message.
 */
package com.dw.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dw.push.BTPush;
import com.dw.push.PushType;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MIPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        if (miPushCommandMessage == null) {
            return;
        }

        // Only the register command is handled; any other command result arriving in this callback
        // is ignored.
        String command = miPushCommandMessage.getCommand();

        if ("register".equals(command)) {
            // The code treats result code 0 as success; any other code goes to the failure branch
            // with the reason the message carries.
            if (0L == miPushCommandMessage.getResultCode()) {
                List<String> arguments = miPushCommandMessage.getCommandArguments();
                // The first argument is taken as the registration id; with a null or empty list
                // nothing is reported, neither connect nor failure.
                if (arguments != null && !arguments.isEmpty()) {
                    BTPush.notifyOnConnect(PushType.XIAOMI, arguments.get(0));
                }
            } else {
                String reason = miPushCommandMessage.getReason();
                Log.w("IPush", "mipush register fail: " + reason);
                // The reason is passed on as is, even if it is null.
                BTPush.notifyOnConnectFail(PushType.XIAOMI, reason);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Only delegates to the superclass; other command results are not forwarded to BTPush.
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        if (miPushMessage == null) {
            return;
        }

        String messageText = miPushMessage.getContent();
        // Null or empty content is dropped, so BTPush never receives a blank pass-through message.
        if (TextUtils.isEmpty(messageText)) {
            return;
        }

        BTPush.notifyPassThroughMsgArrived(PushType.XIAOMI, messageText);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        if (miPushMessage == null) {
            return;
        }

        String messageId = miPushMessage.getMessageId();
        // Title and content map to the message-text and description arguments; unlike the
        // pass-through path there is no emptiness check, so null fields are forwarded.
        String messageText = miPushMessage.getTitle();
        String description = miPushMessage.getContent();

        BTPush.notifyNotificationMsgClick(PushType.XIAOMI, messageId, messageText, description);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        if (miPushMessage == null) {
            return;
        }

        String messageId = miPushMessage.getMessageId();
        String messageText = miPushMessage.getTitle();
        String description = miPushMessage.getContent();

        // Same field mapping as the click handler, but reported as an arrival.
        BTPush.notifyNotificationMsgArrived(PushType.XIAOMI, messageId, messageText, description);
    }
}
