/*
 * Bound service that exposes an AIDL binder and forwards every call to the process-wide QBBMainLog
 * singleton, so other processes can drive logging through it. onCreate fetches the singleton and
 * gives it the application context. Android runs onCreate before onBind, so the binder never sees
 * mainLog unset. Binder methods run on the binder thread pool, not the main thread.
 */
package com.dw.loghub.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.dw.loghub.DebugLogger;
import com.dw.loghub.QbbLogAidlInterface;
import com.dw.loghub.impl.QBBMainLog;

import java.util.Map;

public class QbbLogHubService extends Service {
    /**
     * Static, so every instance of this service in the process shares the same logger.
     */
    private static QBBMainLog mainLog;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final QbbLogAidlInterface.Stub binder = new QbbLogAidlInterface.Stub() {
        // Template method of the AIDL interface, left as a no-op.
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void initWithAppId(String appId, String apiKey) throws RemoteException {
            // Only this forwarding call adds the application context; the remaining calls pass
            // their arguments through unchanged.
            mainLog.initWithAppId(getApplicationContext(), appId, apiKey);
        }

        @Override
        public void initWithAppKey(String appKey, String appSecret) throws RemoteException {
            mainLog.initWithAppKey(appKey, appSecret);
        }

        @Override
        public void setUrlPath(String host, boolean isHttps) throws RemoteException {
            mainLog.setUrlPath(host, isHttps);
        }

        @Override
        public void setUserAccount(String userId, String userNick) throws RemoteException {
            mainLog.setUserAccount(userId, userNick);
        }

        @Override
        public void setChannel(String channel) throws RemoteException {
            mainLog.setChannel(channel);
        }

        @Override
        public void setAppVersion(String version, int code) throws RemoteException {
            mainLog.setAppVersion(version, code);
        }

        @Override
        public void turnOnDebugLog() throws RemoteException {
            mainLog.turnOnDebugLog();
        }

        @Override
        public void turnOffDebugLog() throws RemoteException {
            mainLog.turnOffDebugLog();
        }

        @Override
        public void clearExpiredData(boolean allClear) throws RemoteException {
            mainLog.clearExpiredData(allClear);
        }

        @Override
        public void checkSaveToDb(boolean checkType) throws RemoteException {
            mainLog.checkSaveToDb(checkType);
        }

        @Override
        public void sendLog(Map logHubBuilder) throws RemoteException {
            // The map arrives as the raw Map that AIDL unmarshals and is handed on without checks.
            mainLog.sendLog(logHubBuilder);
        }

        @Override
        public void clearAllLog() throws RemoteException {
            mainLog.clearAllLog();
        }

        @Override
        public void startUploadTask() throws RemoteException {
            mainLog.startUploadTask();
        }

        @Override
        public void destroy() throws RemoteException {
            // This binder call is the only path here that destroys the logger; onDestroy below
            // just logs.
            mainLog.destroy();
        }

        @Override
        public void debugInfo() throws RemoteException {
            mainLog.debugInfo();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mainLog = QBBMainLog.getInstance();
        mainLog.setContext(getApplicationContext());

        DebugLogger.d("QbbLogHubService", "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLogger.d("QbbLogHubService", "onStartCommand: ");
        // Keeps the base class's default return value for restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogger.d("QbbLogHubService", "onDestroy: ");
    }
}
