/*
 * Keeps the connection state in two flags. connect does nothing while connecting or connected, and
 * disconnect closes the push channel and clears both flags but keeps the last token.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dw.stub.push.PushChannel;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for HMS 2.x's HuaweiApiClient (com.huawei.hms, not served by Maven Central): connect
 * registers with the push service (PushChannel) and reports onConnected, or onConnectionFailed
 * with 907135002 when there is no service. Once connected, each pass-through message goes to the
 * app's PushReceiver as the RECEIVE broadcast.
 */
public class HuaweiApiClient {
    /** The error code for a service that does not exist. */
    static final int SERVICE_MISSING = 907135002;

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The Api argument is dropped here, unlike the HMS builder, which records each added API
         * for the connection.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private PushChannel channel;
    private boolean connecting;
    private boolean connected;
    private String token;

    private HuaweiApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        failedListener = b.failedListener;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect(Activity activity) {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        channel = PushChannel.open(context, "huawei", null, new PushChannel.Listener() {
            @Override
            public void onRegistered(String clientId) {
                connecting = false;
                connected = true;
                token = clientId;
                if (callbacks != null) {
                    callbacks.onConnected();
                }
            }

            @Override
            public void onMessage(String payload) {
                context.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                        .putExtra(PushReceiver.EXTRA_MSG_DATA, payload.getBytes(StandardCharsets.UTF_8))
                        .putExtra(PushReceiver.EXTRA_DEVICE_TOKEN, token));
            }

            @Override
            public void onFailed(String reason) {
                connecting = false;
                channel = null;
                if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        connected = false;
        connecting = false;
    }

    /** For the stand-in's HuaweiPush: the token the service gave at connect, null before. */
    public String token() {
        return token;
    }

    /** For the stand-in's HuaweiPush. */
    public Context context() {
        return context;
    }
}
