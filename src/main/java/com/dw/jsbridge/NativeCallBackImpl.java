package com.dw.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import unnamed.JsBridgeHelper;

/**
 * Sends one native result back to the page call it was made for, using the stored callback id.
 * onCallBack can be called from any thread: off the main thread, it posts the work to the given
 * main-looper handler. Once there, sendToWebView builds the response script and evaluates it. If
 * the WebView has been collected, the result is dropped.
 */
public class NativeCallBackImpl implements NativeCallBack {
    private WeakReference<WebView> webViewRef;
    private String callbackId;
    private final Handler handler;

    /**
     * The handler must run on the main looper, because the posted work touches the WebView.
     */
    NativeCallBackImpl(@NonNull Handler handler, WebView webView, String callbackId) {
        this.handler = handler;
        this.webViewRef = new WeakReference<>(webView);
        this.callbackId = callbackId;
    }

    @Override
    public void onCallBack(final String data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendToWebView(data);
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    sendToWebView(data);
                }
            });
        }
    }

    private void sendToWebView(String data) {
        WebView webView = (webViewRef != null) ? webViewRef.get() : null;
        if (webView == null) {
            return;
        }

        // An empty script is skipped rather than evaluated.
        String jsonStr = JsBridgeHelper.buildResponseScript(callbackId, data);

        if (!TextUtils.isEmpty(jsonStr)) {
            ValueCallback<String> callback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // do nothing
                }
            };
            webView.evaluateJavascript(jsonStr, callback);
        }
    }
}
