/*
 * Holds one process-wide download listener, and setting null clears it. The field is volatile, so
 * a listener set on one thread is seen by code reading it on another.
 */
package com.dw.core.utils.download;

public class DownloadUtils {
    private static volatile OnDownloadActionListener globalListener;

    public static void setGlobalDownloadActionListener(OnDownloadActionListener listener) {
        globalListener = listener;
    }

    /** The listener told about downloads, or null. */
    public static OnDownloadActionListener getGlobalDownloadActionListener() {
        return globalListener;
    }
}
