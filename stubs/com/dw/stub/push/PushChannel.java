/*
 * A daemon thread per channel registers and then polls. Callbacks are queued on the main looper
 * and dropped once open is false, so close() also silences callbacks still queued.
 */
package com.dw.stub.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Part of the push SDK stand-ins (Getui, Huawei, Xiaomi), whose vendors' push servers can't be had:
 * the link an SDK keeps to its push service, which here is the backend stand-in (PushApi). It
 * registers the app for a client id, then fetches the messages sent to that id every POLL_MS and
 * hands them to the listener on the main thread. The service's address is the backend setting
 * (system property beautyfit.backend); without it the service can't be reached, as with no network.
 * The link ends when it is closed or the service stops answering.
 */
public final class PushChannel {
    public interface Listener {
        void onRegistered(String clientId);

        void onMessage(String payload);

        void onFailed(String reason);
    }

    private static final long POLL_MS = 300;

    private final String base;
    private final String query;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean open = true;
    private Thread thread;

    private PushChannel(String base, String query, Listener listener) {
        this.base = base;
        this.query = query;
        this.listener = listener;
    }

    /** Registers in the background; the listener hears the client id, each message or the failure. */
    public static PushChannel open(Context context, String vendor, String appId, Listener listener) {
        String query = "vendor=" + enc(vendor) + "&pkg=" + enc(context.getPackageName()) + "&appId=" + enc(appId)
                + "&device=" + enc(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        PushChannel channel = new PushChannel(System.getProperty("beautyfit.backend"), query, listener);
        channel.thread = new Thread(channel::run, "push-" + vendor);
        channel.thread.setDaemon(true);
        channel.thread.start();
        return channel;
    }

    /** Ends the link: once this returns, no fetch is running and none follows. */
    public void close() {
        open = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run() {
        String clientId;
        try {
            if (base == null) {
                throw new IOException("push service not reachable");
            }
            clientId = call("POST", "/push/stub/register?" + query).get("clientId").getAsString();
        } catch (IOException | RuntimeException e) {
            String reason = e.getMessage();
            post(() -> listener.onFailed(reason));
            return;
        }
        post(() -> listener.onRegistered(clientId));
        try {
            while (open) {
                Thread.sleep(POLL_MS);
                JsonObject res = call("GET", "/push/stub/pull?clientId=" + enc(clientId));
                for (JsonElement m : res.getAsJsonArray("messages")) {
                    String payload = m.getAsString();
                    post(() -> listener.onMessage(payload));
                }
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // Any failed poll, including an rc other than 0 or the interrupt from close(), ends
            // polling for good without telling the listener.
            open = false;
        }
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (open) {
                r.run();
            }
        });
    }

    /** One request; the reply envelope's rc must be 0. */
    private JsonObject call(String method, String pathAndQuery) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JsonObject res = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
            // A reply with no rc throws a runtime exception, which run treats as a failure too.
            if (res.get("rc").getAsInt() != 0) {
                throw new IOException("push service: " + res.get("rc") + " " + res.get("errorInfo"));
            }
            return res;
        } finally {
            conn.disconnect();
        }
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
