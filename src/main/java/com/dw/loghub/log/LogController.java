/*
 * Thin forwarding facade over one QBBMainLog that exposes only some of its methods. It adds no
 * state beyond the wrapped instance.
 */
package com.dw.loghub.log;

import com.dw.loghub.impl.QBBMainLog;

import java.util.Map;

/**
 * The app's handle on the log hub; every call goes to the process' QBBMainLog.
 */
public class LogController {
    private final QBBMainLog mainLog;

    public LogController(QBBMainLog mainLog) {
        this.mainLog = mainLog;
    }

    public void sendLog(Map<String, String> log) {
        // Takes a typed map, which the raw sendLog accepts; a null map is ignored there.
        mainLog.sendLog(log);
    }

    public void checkSaveToDb(boolean force) {
        mainLog.checkSaveToDb(force);
    }

    public void clearAllLog() {
        mainLog.clearAllLog();
    }

    public void setAppVersion(String versionName, int versionCode) {
        mainLog.setAppVersion(versionName, versionCode);
    }

    public void setChannel(String channel) {
        mainLog.setChannel(channel);
    }

    public void setUrlPath(String url, boolean isHttps) {
        mainLog.setUrlPath(url, isHttps);
    }

    /**
     * Parameters arrive in nick-then-id order and are passed on in QBBMainLog's id-then-nick
     * order.
     */
    public void setUserAccount(String userNick, String userId) {
        mainLog.setUserAccount(userId, userNick);
    }

    public void turnOnDebugLog() {
        mainLog.turnOnDebugLog();
    }
}
