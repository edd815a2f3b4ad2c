/*
 * Lets the app decide how the RPC client builds URLs and headers, turns replies into rc values,
 * handles SSL failures and which bus carries results.
 */
package com.dw.cloudcommand;

import com.dw.core.utils.BTMessageLooper;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import okhttp3.Dns;

/**
 * What the app supplies to the RPC client: URLs, reply handling and rc rules, the bus.
 */
public interface ICloudCommandHelper {
    /** The full URL with its query, or null when it can't be built (no token). */
    String getApiUrl(Request request, String path, boolean https, HashMap<String, Object> params, int eventId);

    String getFileApiUrl(Request request, String path, boolean https, HashMap<String, Object> params, int eventId);

    String getFileApiUrl(Request request, String customHost, String path, boolean https, HashMap<String, Object> params, int eventId, boolean isBackup);

    boolean isTestCustomIp();

    void onSSLException(Exception e);

    /** The reply text to parse. */
    String decodeRequestStr(String str);

    boolean isNewHttp();

    /** A DNS for okhttp, or null for the system's. */
    Dns initOkHttpDns();

    boolean allowHttpsFailedTrust();

    /**
     * The rc given to the network log when a call ends; it is called on the worker thread with the
     * parsed reply or null.
     */
    int handleSycResponse(Object obj);

    /** The rc of a parsed reply (null when there is none). */
    int handleResponse(Object obj);

    /** The rc of a call that had no token. */
    int onTokenException();

    /**
     * Called on the worker thread before the URL is built. Headers it puts on the request override
     * the defaults and can turn on gzip for the body.
     */
    void customRequestHeaders(Request request);

    /**
     * Read again for every message sent, so a null bus just drops the message.
     */
    BTMessageLooper getMessageLooper();

    org.apache.http.conn.ssl.SSLSocketFactory initBTSSLSocketFactory(boolean inited) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException, UnrecoverableKeyException;
}
