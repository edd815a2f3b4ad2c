/*
 * Declares a Binder interface whose operations, apart from basicTypes, share their names and
 * parameters with QBBMainLog's public methods, plus a Stub base class. Every call can throw
 * RemoteException, so callers across processes must handle it. Implementations extend Stub, which
 * registers the object under DESCRIPTOR.
 */
package com.dw.loghub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The interface QbbLogHubService binds out.
 */
public interface QbbLogAidlInterface extends IInterface {

    abstract class Stub extends Binder implements QbbLogAidlInterface {
        private static final String DESCRIPTOR = "com.dw.loghub.QbbLogAidlInterface";

        public Stub() {
            // attachInterface stores this object with the descriptor, so queryLocalInterface in
            // the same process returns it directly rather than a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so asBinder hands back this.
            return this;
        }
    }

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void initWithAppId(String appId, String apiKey) throws RemoteException;

    void initWithAppKey(String appKey, String appSecret) throws RemoteException;

    void setUrlPath(String host, boolean isHttps) throws RemoteException;

    void setUserAccount(String userId, String userNick) throws RemoteException;

    void setChannel(String channel) throws RemoteException;

    void setAppVersion(String version, int code) throws RemoteException;

    void turnOnDebugLog() throws RemoteException;

    void turnOffDebugLog() throws RemoteException;

    void clearExpiredData(boolean allClear) throws RemoteException;

    void checkSaveToDb(boolean checkType) throws RemoteException;

    /**
     * The map is raw; QBBMainLog.sendLog copies its keys and values with toString.
     */
    void sendLog(Map log) throws RemoteException;

    void clearAllLog() throws RemoteException;

    void startUploadTask() throws RemoteException;

    void destroy() throws RemoteException;

    void debugInfo() throws RemoteException;
}
