/*
 * DownloadUtils keeps this interface as its global listener. onStart's return value is opaque to
 * this code and may be any object, including null.
 */
package com.dw.core.utils.download;

/**
 * Told about each download: onStart returns a tag that comes back in onResult or onError.
 */
public interface OnDownloadActionListener {
    Object onStart(String url, String ext);

    void onResult(Object tag, long length, String url, int rc, int httpStatus);

    void onError(Object tag, String url, String errorInfo);
}
