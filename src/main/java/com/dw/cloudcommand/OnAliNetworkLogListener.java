/*
 * Called from the RPC client's worker threads. Open and finish events come only for calls that
 * have a URL, and error events come for non-2xx replies and exceptions.
 */
package com.dw.cloudcommand;

/**
 * Network logging: logAliyunNetwork opens a tag for a call, the other methods report on it.
 */
public interface OnAliNetworkLogListener {
    Object logAliyunNetwork(String url, String method, boolean multithread);

    void hitAliNetWorkError(Object tag, Request request, String url, Throwable error);

    void hitAliNetWorkError(Object tag, Request request, String url, String error);

    void hitAliNetWorkFinally(Object tag, Request request, long size, String url, int rc, int httpCode);
}
