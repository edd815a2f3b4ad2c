package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the Getui SDK's PushService (com.igexin.sdk, not served by Maven Central): the
 * service the app declares for Getui; the stand-in keeps its link in PushManager, so it runs empty.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
