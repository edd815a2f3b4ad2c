/*
 * Central entry for sending tracking logs: a subclass supplies version, channel, token and the
 * on/off switch, and every event ends up as a string map passed to logHubEvent. Until QbbLogHub's
 * init callback delivers the LogController, logHubEvent buffers maps in pendingLogs, and the
 * callback flushes them once it has configured the controller. pushTask and pushAutoTask build
 * their events on a shared five-thread pool, while logEvent stamps each event with a serial number
 * persisted in SharedPreferences under a lock.
 */
package com.dw.btime.module.tracklog;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.GsonUtil;
import com.dw.loghub.builder.QbbBaseHitBuilder;
import com.dw.loghub.builder.QbbCustomHitBuilder;
import com.dw.loghub.builder.QbbNetHitBuilder;
import com.dw.loghub.builder.QbbPageHitBuilder;
import com.dw.loghub.impl.QbbLogHub;
import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阿里日志服务的全局入口
 * <p>
 * 通过TrackLog.Instance.init()方法进行初始化
 * 并传入必要的环境需要的参数
 * 通过 TrackLog.Instance进行日志发送方法的调用
 * </p>
 */
public abstract class TrackLog {

    /**
     * Shared handle through which callers reach the logging methods; the class is abstract, so it
     * holds a subclass instance.
     */
    public static TrackLog Instance;

    public static final String ID_DIVIDER = "##";

    private final String logTag = "AliAnalytics";

    /**
     * Sampling period used by logNetworkEvent when needDebug is set, counted per uri in
     * typeCounts.
     */
    private final int reportInterval = 10;

    private ConcurrentHashMap<String, Integer> typeCounts = new ConcurrentHashMap<>();

    private Context appContext;

    /**
     * Null until the init callback delivers a controller; while null, logHubEvent buffers instead
     * of sending and the user and URL setters do nothing.
     */
    private LogController logController;

    /**
     * Static, so one pool and queue serve all instances; unInitLogService clears the pool and the
     * next submitted task creates a new one.
     */
    private static ExecutorService executor;
    private static LinkedBlockingQueue<Runnable> taskQueue;
    private static AtomicInteger threadCounter = new AtomicInteger();
    private final Semaphore semaphore = new Semaphore(1);
    private String appVersionName;
    private int appVersionCode;
    /**
     * Maps logged before the controller exists, guarded by synchronizing on the list itself.
     */
    private final ArrayList<Map<String, String>> pendingLogs = new ArrayList<>();

    /**
     * Name of the last page logged by logHitPageEvent, or null after an empty page name.
     */
    public static String sReferPageName;

    public static String getReferPageName() {
        return sReferPageName;
    }

    public static void setReferPageName(String mReferPageName) {
        sReferPageName = mReferPageName;
    }

    protected abstract int getVersionCode(Context context);

    protected abstract String getVersionName(Context context);

    protected abstract String getChannel(Context context);

    protected abstract boolean isLogHubOpen();

    protected abstract String getToken();

    private SharedPreferences prefs;
    private static final String KEY_ALI_LOG_NUM = "key_ali_log_num";
    private static final String SHARED_PREFERENCES_NAME = "track_log_serialNum";
    //埋点日志序列号
    private long serialNum;

    private OnLogControllerInitialized initCallback;

    public TrackLog(Application application, Context libContext, OnLogControllerInitialized callback, boolean openLog) {
        this.appContext = application.getApplicationContext();
        this.initCallback = callback;
        DebugLogger.LOG_ON = openLog;
        // Serial numbers live in a preference file opened from libContext, not from the
        // application context kept above.
        prefs = libContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 通过传参完成阿里日志服务的初始化
     * 从其他模块调用的配置方法
     */
    public void init(Context context, final boolean isDebug) {
        // Versions are read before init starts so the callback, which may run later, can apply
        // them to the controller.
        appVersionName = getVersionName(context);
        appVersionCode = getVersionCode(context);

        QbbLogHub.exportInit(context.getApplicationContext(), new OnLogControllerInitialized() {
            @Override
            public void onLogControllerInitialized(LogController controller) {
                logController = controller;
                if (logController != null) {
                    logController.setChannel(getChannel(appContext));
                    logController.setAppVersion(appVersionName, appVersionCode);
                    if (isDebug)
                        logController.turnOnDebugLog();
                }

                // The caller's callback runs after channel, version and debug mode are set, and
                // receives the controller even when it is null.
                if (initCallback != null) {
                    initCallback.onLogControllerInitialized(controller);
                }

                // Flushes the buffer from last to first, so buffered logs go out newest first; a
                // failing send is skipped while the rest still go, and then the list is emptied.
                if (logController != null && !pendingLogs.isEmpty()) {
                    synchronized (pendingLogs) {
                        for (int i = pendingLogs.size() - 1; i >= 0; i--) {
                            try {
                                Map<String, String> p = pendingLogs.get(i);
                                logController.sendLog(p);
                            } catch (Exception ignored) {
                            }
                        }
                        pendingLogs.clear();
                    }
                }
            }
        });
    }

    /**
     * Moves the counter past an externally known number: recovering 41 makes the next logEvent use
     * 42. Zero or negative input is ignored, and the new value reaches preferences only with the
     * next saveSerialNum.
     */
    public void recoverSerialNum(long recoverNum) {
        if (recoverNum > 0) {
            serialNum = recoverNum + 1;
        }
    }

    public void loginUser(String userId) {
        if (logController != null) {
            logController.setUserAccount(null, userId);
        }
    }

    public void logoutUser() {
        if (logController != null) {
            logController.setUserAccount(null, "");
        }
    }

    public void logHitPageEvent(String pageName, String referPage, long duration, Map<String, String> properties) {
        // An empty page name logs nothing and clears the stored refer page name.
        if (TextUtils.isEmpty(pageName)) {
            setReferPageName(null);
            return;
        }
        QbbPageHitBuilder pageHitBuilder = new QbbPageHitBuilder(pageName);
        pageHitBuilder.referPageName(referPage).duration(duration).properties(properties);
        logHubEvent(pageHitBuilder.build());
        // Recorded only after the event is handed on, so getReferPageName returns the page just
        // logged.
        setReferPageName(pageName);
    }

    public void logNetworkEvent(QbbNetHitBuilder builder, String uri, boolean needDebug) {
        try {
            // Sampling applies only with needDebug and a non-empty uri; otherwise a non-null
            // builder is always sent.
            if (builder != null && needDebug && !TextUtils.isEmpty(uri)) {
                // Trace with interval 10: counts 0 through 9 each skip the event and increment,
                // count 10 passes, is reset to 0 and the event is sent, so one in every eleven
                // calls per uri is logged.
                int num = 0;
                if (typeCounts.containsKey(uri)) {
                    num = typeCounts.get(uri);
                }
                DebugLogger.i(logTag, "type = " + uri + ", count = " + num);
                // only every reportInterval-th event of a type is reported
                if (num <= 0 || num % reportInterval != 0) {
                    num++;
                    typeCounts.put(uri, num);
                    return;
                }
                if (num >= reportInterval) {
                    typeCounts.put(uri, 0);
                } else {
                    num++;
                    typeCounts.put(uri, num);
                }
            }
        } catch (Exception e) {
            // A failure while counting still lets the event through.
            e.printStackTrace();
        }
        if (builder != null) {
            logNetworkEvent(builder);
        }
    }

    public void logEvent(String eventName, String page, long duration, Map<String, String> parmas) {
        // The serial number is consumed first, so every call advances the persisted counter even
        // when logging is switched off.
        long serialNumLong = nextSerialNum();
        if (parmas == null) {
            parmas = new HashMap<String, String>();
        }
        DebugLogger.i(logTag, "logEventV3 params : " + parmas.toString() + ", page : " + page + ", event: " + eventName);
        QbbCustomHitBuilder builder = new QbbCustomHitBuilder();
        builder.eventPage(page)
                .customLabel(eventName)
                .properties(parmas)
                .property(IAliAnalytics.ALI_PARAM_TOKEN, getToken())
                .property(IAliAnalytics.ALI_PARAM_SERIAL_NUM, String.valueOf(serialNumLong));
        // Duration is added as a decimal string only when positive; EventTask passes 0 and so
        // never sets it.
        if (duration > 0) {
            builder.property("duration", duration + "");
        }
        logHubEvent(builder.build());
    }

    /**
     * 自动埋点
     */
    public void pushAutoTask(String eventName, String pageName, String bhvType, HashMap<String, String> extInfo) {
        submitTask(new AutoClickTask(eventName, pageName, bhvType, extInfo));
    }

    private void logAutoClick(String eventName, String page, String bhvType, Map<String, String> params) {
        HashMap<String, String> properties = new HashMap<String, String>();
        if (params != null) {
            String json = GsonUtil.createGson().toJson(params);
            if (!TextUtils.isEmpty(json)) {
                properties.put(IAliAnalytics.ALI_PARAM_LOG_EXT, json);
            }
        }
        properties.put(IAliAnalytics.ALI_BHV_TYPE, bhvType);
        String trackLogPageId = null;
        if (!TextUtils.isEmpty(page)) {
            // A page string like "Home##12" becomes page "Home" and page id "12"; without the
            // divider the page is kept whole and no id is set.
            String array[] = page.split(ID_DIVIDER);
            if (array.length > 1) {
                page = array[0];
                trackLogPageId = array[1];
            }
        } else {
            page = null;
        }
        QbbBaseHitBuilder builder = new AutoEventHitBuilder();
        builder.eventPage(page)
                .customLabel(eventName)
                .properties(properties)
                .property(IAliAnalytics.ALI_PARAM_TOKEN, getToken());
        HashMap<String, String> eventInfo = builder.build();
        // The page id is written into the built map directly, after build, so the builder never
        // sees it.
        if (!TextUtils.isEmpty(trackLogPageId)) {
            eventInfo.put("pageId", trackLogPageId);
        }
        DebugLogger.i(logTag, "logAutoClick params : " + properties.toString() + ", page : " + page + ", pageId: " + trackLogPageId + ", event: " + eventName);
        logHubEvent(eventInfo);
    }

    public void setLogHubUrl(String urlPath, boolean useTestLog) {
        if (logController != null) {
            logController.setUrlPath(urlPath, useTestLog);
        }
    }

    /**
     * Sends without any sampling, unlike the three-argument overload.
     */
    public void logNetworkEvent(@NonNull final QbbBaseHitBuilder builder) {
        logHubEvent(builder.build());
    }

    /**
     * 通过阿里日志服务的SDK
     * 传入日志信息
     *
     * @param logInfo 日志信息Map
     */
    public void logHubEvent(Map<String, String> logInfo) {
        // When isLogHubOpen is false the log is dropped, not buffered.
        if (isLogHubOpen()) {
            if (logController == null) {
                // Caps the buffer: once it holds more than 3000 entries, further logs are dropped
                // rather than queued.
                if (pendingLogs.size() > 3000) {
                    return;
                }
                synchronized (pendingLogs) {
                    pendingLogs.add(logInfo);
                }
            } else {
                logController.sendLog(logInfo);
            }
        }
    }

    public void clearAllLog() {
        if (logController != null) {
            logController.clearAllLog();
        }
    }

    public void pushTask(String eventName, String page, String bhvType, String trackLogInfo, HashMap<String, String> extInfo) {
        submitTask(new EventTask(eventName, page, bhvType, trackLogInfo, extInfo));
    }

    private static void initExecutor() {
        if (executor == null || executor.isShutdown()) {
            taskQueue = new LinkedBlockingQueue<Runnable>();
            // Five fixed threads with an unbounded queue, so submissions are queued rather than
            // rejected while the pool runs; the keep-alive has no effect because core and maximum
            // sizes match.
            executor = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MICROSECONDS, taskQueue,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            Thread newThread = new Thread(r, "Thread-AliAnalytics" + threadCounter.getAndIncrement());
                            newThread.setPriority(10);
                            return newThread;
                        }
                    });
        }
    }

    public void unInitLogService() {
        if (executor != null) {
            // shutdownNow discards queued tasks and interrupts running ones; clearing the field
            // lets the next submitTask build a fresh pool.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void submitTask(Runnable runnable) {
        initExecutor();
        if (executor != null) {
            executor.submit(runnable);
            DebugLogger.d(logTag, "AliAnalytics waitingQueueList size : " + taskQueue.size());
        }
    }

    /**
     * Builds a queued event off the caller's thread: track info and the JSON of extInfo become
     * LogTrackInfo and LogExtInfo, the page is split on the divider into name and pageId, and
     * logEvent adds token and serial number. The serial number is taken when the task runs, so
     * numbers follow execution order across the five threads, not submission order.
     */
    class EventTask implements Runnable {
        private String eventName;
        private String bhvType;
        private String trackLogInfo;
        private String trackLogPage;
        private HashMap<String, String> extInfo;

        public EventTask(String eventName, String page, String bhvType, String trackLogInfo, HashMap<String, String> extInfo) {
            this.eventName = eventName;
            this.trackLogPage = page;
            this.bhvType = bhvType;
            this.trackLogInfo = trackLogInfo;
            this.extInfo = extInfo;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(trackLogInfo)) {
                params.put(IAliAnalytics.ALI_PARAM_LOG_TRACK_INFO, trackLogInfo);
            }
            if (extInfo != null) {
                String json = GsonUtil.createGson().toJson(extInfo);
                if (!TextUtils.isEmpty(json)) {
                    params.put(IAliAnalytics.ALI_PARAM_LOG_EXT, json);
                }
            }
            params.put(IAliAnalytics.ALI_BHV_TYPE, bhvType);
            String trackLogPageId = null;
            String page = trackLogPage;
            if (!TextUtils.isEmpty(page)) {
                String array[] = page.split(ID_DIVIDER);
                if (array.length > 1) {
                    page = array[0];
                    trackLogPageId = array[1];
                }
            }
            if (!TextUtils.isEmpty(trackLogPageId)) {
                params.put("pageId", trackLogPageId);
            }
            logEvent(eventName, page, 0, params);
        }
    }

    class AutoClickTask implements Runnable {
        private String eventName;
        private String bhvType;
        private String trackPageStr;
        private HashMap<String, String> properties;

        public AutoClickTask(String eventName, String pageName, String bhvType, HashMap<String, String> properties) {
            this.eventName = eventName;
            this.trackPageStr = pageName;
            this.bhvType = bhvType;
            this.properties = properties;
        }

        @Override
        public void run() {
            logAutoClick(eventName, trackPageStr, bhvType, properties);
        }
    }

    /**
     * Whenever eventId is called with a non-empty id, it stores the fixed text "5000" under
     * event_id instead of that id; an empty id or a null map leaves the map unchanged.
     */
    class AutoEventHitBuilder extends QbbBaseHitBuilder {

        @Override
        public QbbBaseHitBuilder eventId(String eventId) {
            if (map != null && !TextUtils.isEmpty(eventId)) {
                map.put("event_id", "5000");
            }
            return this;
        }
    }

    /**
     * Returns the number the next logEvent will use, loading it from preferences while the
     * in-memory value is not positive; it does not advance the counter.
     */
    public synchronized long getAliLogNum() {
        if (serialNum <= 0) {
            serialNum = prefs.getLong(KEY_ALI_LOG_NUM, 0);
        }
        return serialNum;
    }

    /**
     * Hands out the current number and persists the next: with 7 stored this returns 7 and commits
     * 8. On a fresh install preferences give 0, so the first event gets 0 and the second 1.
     */
    private synchronized long nextSerialNum() {
        if (serialNum <= 0) {
            serialNum = prefs.getLong(KEY_ALI_LOG_NUM, 0);
        }
        long num = serialNum;
        saveSerialNum();
        return num;
    }

    @SuppressLint("ApplySharedPref")
    private synchronized void saveSerialNum() {
        serialNum++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_ALI_LOG_NUM, serialNum);
        // commit writes synchronously, so the new number is on disk before the lock is released.
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public synchronized void resetAliLogNum() {
        // Clears memory and disk, so the next logEvent reads the missing key as 0 and counting
        // starts again from 0.
        serialNum = 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_ALI_LOG_NUM);
        editor.commit();
    }

}
