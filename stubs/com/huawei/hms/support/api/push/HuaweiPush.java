package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

/**
 * Stands in for HMS 2.x's HuaweiPush (com.huawei.hms, not served by Maven Central): getToken sends
 * the connected client's token to the app's PushReceiver as the REGISTRATION broadcast.
 */
public class HuaweiPush {
    public static final Api PUSH_API = new Api();

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (client.isConnected()) {
                Context context = client.context();
                context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName())
                        .putExtra(PushReceiver.EXTRA_DEVICE_TOKEN, client.token()));
            }
            return new PendingResult<>(new TokenResult());
        }
    }
}
