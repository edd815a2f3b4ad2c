package com.dw.jsbridge;

/**
 * JS回调
 */
public interface JsCallBack {
    /**
     * Receives the page's reply to callWebHandler, at most once per call.
     */
    void onCallBack(String data);
}
