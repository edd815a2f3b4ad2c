/*
 * Holds one process-wide instance that init wires up once, in a fixed order, with the application
 * context. Later callers reach each shared service through its getter, and these getters return
 * null until init has run. User identity lives in the user module and is reached through QbbRouter
 * provider calls. The id and the track info are cached here after the first successful lookup, and
 * they are reset by release or by the setters.
 */
package com.dw.baseconfig.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dw.baseconfig.BuildConfig;
import com.dw.baseconfig.db.DataBaseHelper;
import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.db.PeriodDataDao;
import com.dw.baseconfig.helper.MessageHandler;
import com.dw.baseconfig.utils.BTDeviceInfoUtils;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.engine.BaseMgr;
import com.dw.btime.module.uiframe.BTListenerMgr;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.MD5Digest;
import com.dw.router.QbbRouter;

/**
 * The app's engine: builds and holds the context, config, preference stores, the RPC client
 * (handed to every BaseMgr), the common manager, the message bus, the database and the push
 * message handler, and reports the signed-in user.
 */
public class BTEngine {
    /**
     * Router URLs of the module providers; forProvider().callMethod invokes a named method on each
     * one.
     */
    private static final String USER_PROVIDER = "qbb6url://user/provider/user";
    private static final String PERIOD_PROVIDER = "qbb6url://period/provider/period";
    private static final String QUESTION_PROVIDER = "qbb6url://question/provider/question";

    private static BTEngine instance;

    private Context context;
    private Config config;
    private SpMgr spMgr;
    private CloudCommand cloudCommand;
    private CommonMgr commonMgr;
    private MessageHandler messageHandler;
    private DataBaseHelper dataBaseHelper;
    private BTMessageLooper messageLooper;
    private BroadcastMgr broadcastMgr;
    private int channel;
    private long uid;
    private String trackInfo;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance. It still needs init before use.
     */
    public static synchronized BTEngine singleton() {
        if (instance == null) {
            instance = new BTEngine();
        }
        return instance;
    }

    /**
     * Builds the engine for the application's context (called at the application's start).
     */
    public synchronized void init(Context ctx) {
        // Prefers the application context, so the process-long engine holds no reference to an
        // activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        messageLooper = new BTMessageLooper();
        // The looper is created first and handed to BTListenerMgr before any manager exists.
        BTListenerMgr.setMessageLooper(messageLooper);
        config = new Config(context);
        spMgr = new SpMgr();
        // initContext must run before getLauncherSp below, which reads the stored host for the RPC
        // client.
        spMgr.initContext(context);
        CloudCommand.FLAVOR = BuildConfig.FLAVOR;
        // The client is built with the https API host that is stored at the moment init runs.
        cloudCommand = new CloudCommand(spMgr.getLauncherSp().getHttpsHost());
        BaseMgr.setRPCClient(cloudCommand);
        commonMgr = new CommonMgr();
        commonMgr.init(context);
        dataBaseHelper = new DataBaseHelper(context);
        messageHandler = new MessageHandler();
        broadcastMgr = new BroadcastMgr(context);
        channel = BTDeviceInfoUtils.getChannel(context);
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public SpMgr getSpMgr() {
        return spMgr;
    }

    public CloudCommand getCloudCommand() {
        return cloudCommand;
    }

    public CommonMgr getCommonMgr() {
        return commonMgr;
    }

    public BTMessageLooper getMessageLooper() {
        return messageLooper;
    }

    public DataBaseHelper getDataBaseHelper() {
        return dataBaseHelper;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public BroadcastMgr getBroadcastMgr() {
        return broadcastMgr;
    }

    public Object getChannel() {
        return channel;
    }

    /**
     * Authenticated: the device holds a token from /auth (logged in or not).
     */
    public boolean isAuth() {
        // A null token and an empty token both count as not authenticated.
        return !TextUtils.isEmpty(spMgr.getLauncherSp().getToken());
    }

    /**
     * The signed-in user as the user module stores it, null when nobody is.
     */
    public UserData getUserData() {
        return QbbRouter.with(context).setUrl(USER_PROVIDER).forProvider().callMethod(context, "getUserData", UserData.class);
    }

    /**
     * The signed-in user's id, 0 when nobody is.
     */
    public long getUID() {
        // A value of 0 doubles as "unknown", so every call asks the user module again until a user
        // with an id is found. After that the cached value is returned without a router call.
        if (uid == 0) {
            UserData user = getUserData();
            if (user != null && user.getUID() != null) {
                uid = user.getUID();
            }
        }
        return uid;
    }

    public void setUid(Long uid) {
        // A null id stores 0, which makes the next getUID query the user module again.
        this.uid = uid != null ? uid : 0L;
    }

    public String getTrackInfo() {
        // The value is cached once it is non-null. While there is no user, or the user has no
        // track info, each call repeats the router lookup.
        if (trackInfo == null) {
            UserData user = getUserData();
            if (user != null) {
                trackInfo = user.getTrackinfo();
            }
        }
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    /**
     * Signs out through the user module (POST /user/logout); its reply clears the session and
     * sends "LOGOUT".
     */
    public void logout() {
        QbbRouter.with(context).setUrl(USER_PROVIDER).forProvider().callMethod(context, "logout", Integer.class);
    }

    /**
     * Drops the signed-in user's data held here: preference stores, managers and the record
     * database.
     */
    public void deleteAll() {
        // Clears the preference stores, then the common manager, then the period records in the
        // database, then the in-memory home record list. It does not reset uid or trackInfo;
        // release does that.
        spMgr.deleteAll();
        commonMgr.deleteAll();
        PeriodDataDao.Instance().deleteAll();
        HomeDataHelper.Instance().getRecordDataArray().clear();
    }

    /**
     * Releases the modules' engines (their stored user data) and forgets the user.
     */
    public void release() {
        // Each module provider is released in turn. The cached id and track info are cleared
        // afterwards, so the next getUID or getTrackInfo asks the user module again.
        QbbRouter.with(context).setUrl(USER_PROVIDER).forProvider().callMethod(context, "release", Void.class);
        QbbRouter.with(context).setUrl(PERIOD_PROVIDER).forProvider().callMethod(context, "release", Void.class);
        QbbRouter.with(context).setUrl(QUESTION_PROVIDER).forProvider().callMethod(context, "release", Void.class);
        uid = 0;
        trackInfo = null;
    }

    /**
     * The request sign: the MD5 (hex) of the text.
     */
    public String native_getSign(String text) {
        // A null text is signed as the empty string instead of throwing.
        return MD5Digest.MD5Encode(text == null ? "" : text, "UTF-8");
    }

    /**
     * The sign a download URL carries: the MD5 (hex) of the URL.
     */
    public String native_getSignedUrl(String url) {
        // Uses the same digest as native_getSign, and a null URL is hashed as the empty string.
        return MD5Digest.MD5Encode(url == null ? "" : url, "UTF-8");
    }
}
