/*
 * Adapts the Xiaomi push client to the IPush contract. init reads the app id and key from the
 * application's manifest meta-data and then registers with MiPushClient. turnOnPush and
 * turnOffPush enable or disable delivery through the stored application context, so init must run
 * first. A registration call that throws is reported through BTPush as a connect failure, while
 * later registration results are handled in MIPushReceiver.
 */
package com.dw.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dw.push.BTPush;
import com.dw.push.IPush;
import com.dw.push.PushType;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MIPush implements IPush {
    private Context appContext;
    private String appId;
    private String appKey;

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the stored field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();

        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the meta-data entries named mipush_appid and mipush_key; a missing entry
            // leaves its field null.
            appId = appInfo.metaData.getString("mipush_appid");
            appKey = appInfo.metaData.getString("mipush_key");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Any exception from registration becomes a connect failure carrying the exception
            // message, so the caller hears about it through BTPush rather than as a thrown error.
            MiPushClient.registerPush(appContext, appId, appKey);
        } catch (Exception e) {
            BTPush.notifyOnConnectFail(PushType.XIAOMI, e.getMessage());
        }
    }

    @Override
    public void turnOnPush() {
        try {
            // Failures are only printed, and the caller gets no signal that enabling failed.
            MiPushClient.enablePush(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnOffPush() {
        try {
            MiPushClient.disablePush(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; this provider has no activity-result handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
