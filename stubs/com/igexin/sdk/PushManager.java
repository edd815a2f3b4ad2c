package com.igexin.sdk;

import android.content.Context;
import android.os.Process;

import com.dw.stub.push.PushChannel;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the Getui push SDK's PushManager (com.igexin.sdk, not served by Maven Central):
 * initialize registers with the push service (PushChannel), then the app's GTIntentService hears
 * its client id and every pass-through message, on the main thread.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;
    private PushChannel channel;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * pushServiceClass is ignored here, while Getui starts that service to hold its connection.
     */
    public void initialize(Context context, Class<?> pushServiceClass) {
        this.context = context.getApplicationContext();
        connect();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        intentService = null;
    }

    public void turnOnPush(Context context) {
        if (channel == null) {
            this.context = context.getApplicationContext();
            connect();
        }
    }

    public void stopService(Context context) {
        if (channel != null) {
            channel.close();
            channel = null;
            GTIntentService s = intentService();
            if (s != null) {
                s.onReceiveOnlineState(this.context, false);
            }
        }
    }

    private void connect() {
        if (channel != null) {
            channel.close();
        }
        channel = PushChannel.open(context, "getui", null, new PushChannel.Listener() {
            @Override
            public void onRegistered(String clientId) {
                GTIntentService s = intentService();
                if (s != null) {
                    s.onReceiveServicePid(context, Process.myPid());
                    s.onReceiveClientId(context, clientId);
                    s.onReceiveOnlineState(context, true);
                }
            }

            @Override
            public void onMessage(String payload) {
                GTIntentService s = intentService();
                if (s != null) {
                    s.onReceiveMessageData(context, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
                }
            }

            @Override
            public void onFailed(String reason) {
                // Getui tells the app nothing when it can't reach its service.
            }
        });
    }

    /** The app's intent service, made once from the registered class. */
    private GTIntentService intentService() {
        if (intentService == null && intentServiceClass != null) {
            try {
                // Made with newInstance and called directly, so Android never creates or attaches
                // this service, while Getui starts the registered service through Android.
                intentService = intentServiceClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return intentService;
    }
}
