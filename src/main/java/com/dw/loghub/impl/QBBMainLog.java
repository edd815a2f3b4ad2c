/*
 * Singleton that stamps raw event maps and moves them through three stages. Records wait in an
 * in-memory pending list, then go to a newline-delimited JSON file in the files directory, and the
 * whole file is sent in one HTTP POST. pending is guarded by its own lock and the file by the
 * instance lock, so appends, rewrites and uploads never overlap. Nothing reaches the file until a
 * context is set, because queueFile needs it.
 */
package com.dw.loghub.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects log events: they wait in memory, are saved to a file queue in the files dir
 * (checkSaveToDb) and posted as a JSON array to the log server once its URL is set
 * (startUploadTask).
 */
public class QBBMainLog {
    private static final String TAG = "QBBMainLog";
    /**
     * Pending count at which sendLog saves and uploads, and below which an unforced checkSaveToDb
     * does nothing.
     */
    private static final int SAVE_COUNT = 50;
    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms, computed as a long.
     */
    private static final long EXPIRE_MS = 7L * 24 * 3600 * 1000;
    private static QBBMainLog instance;

    private Context context;
    private String appId, appKey;
    private String url;
    private String userId, userNick, channel, versionName;
    private int versionCode;
    /**
     * Records not yet written to the file; every access synchronizes on this list, never on the
     * instance.
     */
    private final List<Map<String, String>> pending = new ArrayList<>();

    /**
     * Synchronized so two first callers can't create two instances with separate queues.
     */
    public static synchronized QBBMainLog getInstance() {
        if (instance == null) {
            instance = new QBBMainLog();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only this method sets both the context and appId. apiKey goes into the same appKey field
     * that initWithAppKey writes, so whichever call runs later wins.
     */
    public void initWithAppId(Context context, String appId, String apiKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = apiKey;
    }

    public void initWithAppKey(String appKey, String appSecret) {
        this.appKey = appKey;
    }

    /**
     * A host without a scheme gets http:// or https://.
     */
    public void setUrlPath(String host, boolean isHttps) {
        if (TextUtils.isEmpty(host) || host.contains("://")) {
            url = host;
        } else {
            url = (isHttps ? "https://" : "http://") + host;
        }
    }

    public void setUserAccount(String userId, String userNick) {
        this.userId = userId;
        this.userNick = userNick;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVersion(String version, int code) {
        this.versionName = version;
        this.versionCode = code;
    }

    public void turnOnDebugLog() {
        DebugLogger.LOG_ON = true;
    }

    public void turnOffDebugLog() {
        DebugLogger.LOG_ON = false;
    }

    /**
     * Stamps the event with the app and user data and queues it.
     */
    public void sendLog(Map log) {
        if (log == null) {
            return;
        }
        // Stamps go in first and the event's own entries after, so an event key such as channel
        // overrides the stamped value. Null stamps are left out rather than stored; versionCode
        // always appears, as "0" before setAppVersion.
        Map<String, String> item = new HashMap<>();
        put(item, "app_id", appId);
        put(item, "app_key", appKey);
        put(item, "channel", channel);
        put(item, "app_version", versionName);
        put(item, "app_version_code", String.valueOf(versionCode));
        put(item, "user_id", userId);
        put(item, "user_nick", userNick);
        // log_time is wall-clock milliseconds, and clearExpiredData later measures a record's age
        // against it.
        item.put("log_time", String.valueOf(System.currentTimeMillis()));
        for (Object key : log.keySet()) {
            Object value = log.get(key);
            if (key != null && value != null) {
                item.put(key.toString(), value.toString());
            }
        }
        int size;
        // The size is read inside the lock, so the threshold check counts this record.
        synchronized (pending) {
            pending.add(item);
            size = pending.size();
        }
        DebugLogger.d(TAG, "sendLog: " + item);
        // For example, the 50th pending record triggers a save of all 50 and an upload attempt. If
        // another thread drained pending first, checkSaveToDb just returns.
        if (size >= SAVE_COUNT) {
            checkSaveToDb(false);
            startUploadTask();
        }
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Saves the queued events to the file queue: always when force is set, else once enough are
     * waiting.
     */
    public void checkSaveToDb(boolean force) {
        List<Map<String, String>> logs;
        synchronized (pending) {
            // force bypasses only the count check, so a forced call with nothing pending still
            // does nothing.
            if (pending.isEmpty() || (!force && pending.size() < SAVE_COUNT)) {
                return;
            }
            // Copying and clearing happen under the pending lock and writing happens outside it,
            // so sendLog isn't blocked by file IO.
            logs = new ArrayList<>(pending);
            pending.clear();
        }
        File file = queueFile();
        if (file == null) {
            return;
        }
        // The instance lock serializes these appends with clearExpiredData's rewrite and upload's
        // read-then-delete.
        synchronized (this) {
            // The file is opened in append mode with one Gson object per line, which is the format
            // readQueue parses back.
            try (FileWriter writer = new FileWriter(file, true)) {
                for (Map<String, String> log : logs) {
                    writer.write(GsonUtil.createGson().toJson(log));
                    writer.write('\n');
                }
            } catch (IOException e) {
                DebugLogger.w(TAG, "checkSaveToDb: " + e);
            }
        }
    }

    /**
     * Drops saved events older than a week, or all saved events when allClear is set.
     */
    public synchronized void clearExpiredData(boolean allClear) {
        // Rewrites the file by reading it whole, deleting it and pushing kept records back through
        // pending. The nested checkSaveToDb re-enters the instance lock, which Java allows.
        File file = queueFile();
        if (file == null || !file.exists()) {
            return;
        }
        List<Map<String, String>> kept = new ArrayList<>();
        if (!allClear) {
            long now = System.currentTimeMillis();
            for (Map<String, String> log : readQueue(file)) {
                try {
                    // For example, a record from eight days ago exceeds 604,800,000 ms and is
                    // dropped, while one from yesterday is kept.
                    if (now - Long.parseLong(log.get("log_time")) < EXPIRE_MS) {
                        kept.add(log);
                    }
                } catch (Exception e) {
                    // an event without a valid time is dropped
                }
            }
        }
        file.delete();
        if (!kept.isEmpty()) {
            synchronized (pending) {
                // Kept records go to the front of pending, so they are written ahead of newer
                // unsaved records and the file keeps its age order.
                pending.addAll(0, kept);
            }
            checkSaveToDb(true);
        }
    }

    public void clearAllLog() {
        synchronized (pending) {
            pending.clear();
        }
        synchronized (this) {
            File file = queueFile();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Posts the saved events on a worker thread and empties the queue when the server takes them.
     */
    public void startUploadTask() {
        // The URL is captured on the calling thread, so a later setUrlPath doesn't change this
        // upload.
        final String target = url;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        // Each call starts a new thread, and concurrent uploads queue on the instance lock in
        // upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(target);
            }
        }, "QbbLogHub-upload").start();
    }

    /**
     * The instance lock is held across the network call, so saves and clears wait until the
     * request ends or times out (15 s each for connect and read).
     */
    private synchronized void upload(String target) {
        File file = queueFile();
        if (file == null || !file.exists()) {
            return;
        }
        // Everything in the file is posted as one JSON array of record objects.
        List<Map<String, String>> logs = readQueue(file);
        if (logs.isEmpty()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(GsonUtil.createGson().toJson(logs).getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Only a 2xx response deletes the file; any other code or an exception leaves it for
            // the next attempt.
            if (code >= 200 && code < 300) {
                file.delete();
            }
            DebugLogger.d(TAG, "upload " + logs.size() + " logs: " + code);
        } catch (Exception e) {
            DebugLogger.w(TAG, "upload: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void destroy() {
        // Flushes pending to the file regardless of count, without uploading.
        checkSaveToDb(true);
    }

    public void debugInfo() {
        int size;
        synchronized (pending) {
            size = pending.size();
        }
        File file = queueFile();
        DebugLogger.d(TAG, "url=" + url + ", pending=" + size + ", saved="
                + (file != null && file.exists() ? readQueue(file).size() : 0));
    }

    private File queueFile() {
        // A null context means no queue file, and every file step then returns early.
        return context == null ? null : new File(context.getFilesDir(), "loghub_queue.txt");
    }

    private List<Map<String, String>> readQueue(File file) {
        List<Map<String, String>> logs = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    try {
                        // A malformed line is logged and skipped without stopping the read.
                        Map<String, String> log = GsonUtil.createGson().fromJson(line,
                                new TypeToken<Map<String, String>>() {}.getType());
                        logs.add(log);
                    } catch (Exception e) {
                        DebugLogger.w(TAG, "readQueue line: " + e);
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.w(TAG, "readQueue: " + e);
        }
        return logs;
    }
}
