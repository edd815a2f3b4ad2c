package com.dw.jsbridge;

/**
 * Native回调
 */
public interface NativeCallBack {
    /**
     * Sends the native result for one request back to the page.
     */
    void onCallBack(String data);
}
