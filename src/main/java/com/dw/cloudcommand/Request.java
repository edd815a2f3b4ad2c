/*
 * Carries one API call from its caller to the HTTP layer. The endpoint, method, query parameters,
 * body, extra headers, isUseHttpDNS and oriHost go in, and responseStr is filled once the reply
 * arrives.
 */
package com.dw.cloudcommand;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call: what the caller asked for and, once answered, the raw reply text.
 */
public class Request {
    public String api;
    public boolean isGet;
    public HashMap<String, Object> requestParam;
    public Object requestBody;
    public Map<String, String> customHeaders;
    /** The reply body as received. */
    public String responseStr;
    public boolean isUseHttpDNS;
    public String oriHost;

    final int requestId;
    final CloudCommand.OnResponseListener listener;
    Class<?> resClass;
    /**
     * Volatile so a cancel or call set on one thread is read current on another.
     */
    volatile boolean canceled;
    volatile okhttp3.Call call;
    /** Set when no URL could be built because there is no token. */
    boolean tokenMissing;

    public Request(int requestId, CloudCommand.OnResponseListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }
}
