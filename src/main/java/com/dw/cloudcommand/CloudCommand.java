/*
 * Runs JSON calls over HTTP on a cached thread pool and reports each result on the main thread.
 * Each call is put in the pending map under a new id and executed on a worker, with the URL from
 * the helper, through one okhttp client built on first use. onResponse then takes it out of the
 * map, asks the helper for the rc, calls the listener and sends a message on the bus under the API
 * path. Whichever of cancel and onResponse removes an id from the map first wins, and the other
 * does nothing.
 */
package com.dw.cloudcommand;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dw.core.utils.GsonUtil;
import com.dw.core.utils.GzipUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The RPC client: each call returns a request id at once, runs on a worker with okhttp, and its
 * parsed reply is delivered on the main thread to the listener and then on the message bus under
 * the API path. URLs, rc rules and the bus come from the helper set in CommandHelper.
 */
public abstract class CloudCommand {

    public interface OnResponseListener {
        void onResponse(int requestId, int rc, Object res);

        /** Called after onResponse; data is the bundle of the message then sent on the bus. */
        void afterResponse(int requestId, int rc, Object res, Bundle data);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final AtomicInteger lastRequestId = new AtomicInteger();
    private final ConcurrentHashMap<Integer, Request> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public CloudCommand(String baseUrl) {
    }

    /** A new id, never 0 (0 means "no request" to the screens). */
    public int generateRequestID() {
        int id;
        do {
            // Masking off the sign bit keeps ids non-negative after the counter wraps.
            // Integer.MIN_VALUE masks to 0, which the loop skips, and the next value, MIN_VALUE +
            // 1, gives 1.
            id = lastRequestId.incrementAndGet() & Integer.MAX_VALUE;
        } while (id == 0);
        return id;
    }

    public int runGetHttps(String path, HashMap<String, Object> params, Class<?> resClass, OnResponseListener listener, Object extra) {
        return run(path, true, params, null, resClass, listener);
    }

    public int runPostHttps(String path, HashMap<String, Object> params, Object body, Class<?> resClass, OnResponseListener listener) {
        return run(path, false, params, body, resClass, listener);
    }

    /** Drops a pending call: its listener and the bus hear nothing of it. */
    public void cancel(int requestId) {
        // With the id removed, a result already posted to the main thread is dropped in
        // onResponse. The flag and the okhttp cancel stop a call that is still on its worker.
        Request request = pending.remove(requestId);
        if (request != null) {
            request.canceled = true;
            Call call = request.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public Map<String, String> customDefaultHttpHeaders() {
        // A new map is built on each call; request headers with the same name replace these.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public void sendCloudCommandMessage(String action, Message msg) {
        ICloudCommandHelper helper = CommandHelper.getInstance().getCloudCommandHelper();
        if (helper != null && helper.getMessageLooper() != null) {
            helper.getMessageLooper().sendMessage(action, msg);
        }
    }

    /**
     * Runs on the main thread when a call ends (res is null when it failed): the rc comes from
     * the helper, then the listener's onResponse and afterResponse run and the message goes on
     * the bus under the API path.
     */
    public void onResponse(Request request, int httpCode, Object res, boolean checkSignature) {
        // A call that was cancelled or already delivered is no longer in the map and is ignored.
        if (request == null || pending.remove(request.requestId) == null) {
            return;
        }
        ICloudCommandHelper helper = CommandHelper.getInstance().getCloudCommandHelper();
        // A call whose URL could not be built gets its rc from onTokenException. Every other call,
        // including a failed one with a null res, gets it from handleResponse.
        int rc = request.tokenMissing ? helper.onTokenException() : helper.handleResponse(res);
        Message msg = Message.obtain();
        // An rc of -2 goes on the bus as 0 in arg1, while the listener still gets -2.
        msg.arg1 = rc == -2 ? 0 : rc;
        msg.getData().putInt("requestId", request.requestId);
        msg.obj = res;
        if (request.listener != null) {
            request.listener.onResponse(request.requestId, rc, res);
            // afterResponse gets the same bundle that is sent next, so anything it adds goes out
            // on the bus.
            request.listener.afterResponse(request.requestId, rc, res, msg.getData());
        }
        sendCloudCommandMessage(request.api, msg);
    }

    private int run(String path, boolean isGet, HashMap<String, Object> params, Object body, Class<?> resClass, OnResponseListener listener) {
        // The request is in the map before the worker starts, so a cancel right after this method
        // returns finds it.
        final Request request = new Request(generateRequestID(), listener);
        request.api = path;
        request.isGet = isGet;
        request.requestParam = params;
        request.requestBody = body;
        request.resClass = resClass;
        pending.put(request.requestId, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return request.requestId;
    }

    private void execute(final Request request) {
        ICloudCommandHelper helper = CommandHelper.getInstance().getCloudCommandHelper();
        OnAliNetworkLogListener log = CommandHelper.getInstance().getAliNetworkLogListener();
        Object tag = null;
        String url = null;
        int httpCode = 0;
        long size = 0;
        Object res = null;
        try {
            helper.customRequestHeaders(request);
            // customRequestHeaders has already run, so the headers it set on the request are in
            // place here and in the merge below. A null URL ends the call before any network work
            // and is not logged.
            url = helper.getApiUrl(request, request.api, true, request.requestParam, 0);
            if (url == null) {
                request.tokenMissing = true;
            } else {
                String method = request.isGet ? "GET" : "POST";
                if (log != null) {
                    tag = log.logAliyunNetwork(url, method, false);
                }
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
                Map<String, String> headers = new HashMap<>(customDefaultHttpHeaders());
                if (request.customHeaders != null) {
                    headers.putAll(request.customHeaders);
                }
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                if (!request.isGet) {
                    builder.post(requestBody(request));
                }
                Call call = client(helper).newCall(builder.build());
                request.call = call;
                // The call is stored before this check. A cancel that came earlier stops the call
                // before it is sent, and a later one can cancel it through okhttp.
                if (request.canceled) {
                    return;
                }
                try (Response response = call.execute()) {
                    httpCode = response.code();
                    // The whole body is read as UTF-8 text and kept on the request; a missing body
                    // counts as empty.
                    byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
                    size = bytes.length;
                    request.responseStr = new String(bytes, "UTF-8");
                    // Only a 2xx reply is parsed, after the helper decodes the text. Other codes
                    // leave res null.
                    if (response.isSuccessful()) {
                        res = GsonUtil.createGson().fromJson(helper.decodeRequestStr(request.responseStr), request.resClass);
                    } else if (log != null) {
                        log.hitAliNetWorkError(tag, request, url, "HTTP " + httpCode);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a parse error or a cancelled okhttp call, ends with res null.
            // SSL failures also go to the helper on this worker thread.
            e.printStackTrace();
            res = null;
            if (e instanceof SSLException) {
                helper.onSSLException(e);
            }
            if (log != null && url != null) {
                log.hitAliNetWorkError(tag, request, url, e);
            }
        }
        if (log != null && url != null) {
            // The log gets its own rc from handleSycResponse on this thread, apart from the rc the
            // listener later sees.
            log.hitAliNetWorkFinally(tag, request, size, url, helper.handleSycResponse(res), httpCode);
        }
        if (request.canceled) {
            return;
        }
        final int code = httpCode;
        final Object result = res;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(request, code, result, false);
            }
        });
    }

    /** The JSON of the body (gson, as the body sign is made), gzipped when the headers ask. */
    private static RequestBody requestBody(Request request) throws java.io.IOException {
        if (request.requestBody == null) {
            // A POST without a body still sends an empty body typed as JSON.
            return RequestBody.create(new byte[0], JSON);
        }
        String json = GsonUtil.createGson().toJson(request.requestBody);
        // Compression follows only the request's own header, which must be exactly "gzip"; the
        // default headers never turn it on.
        if (request.customHeaders != null && "gzip".equals(request.customHeaders.get("Content-Encoding"))) {
            return RequestBody.create(GzipUtils.compressGzipToBytes(json), JSON);
        }
        return RequestBody.create(json, JSON);
    }

    private synchronized OkHttpClient client(ICloudCommandHelper helper) {
        // Built once on first use with 30 s timeouts. The helper's DNS is read only then, so later
        // changes to it do not reach the client.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            Dns dns = helper.initOkHttpDns();
            if (dns != null) {
                builder.dns(dns);
            }
            client = builder.build();
        }
        return client;
    }
}
