/*
 * Connects the bridge to a WebView and makes sure its script is injected once per key, with revert
 * allowing it to be injected again.
 */
package com.dw.jsbridge;

import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import unnamed.JsBridgeHelper;

public class DwJsBridgeInject {
    private static SparseBooleanArray injectedViews = new SparseBooleanArray();

    public static IBridge inject(@NonNull WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        DwJsBridgeCore jsBridge = new DwJsBridgeCore(webView);
        // Page scripts reach the bridge through the global name dwbridge.
        webView.addJavascriptInterface(jsBridge, "dwbridge");
        if (injectedViews != null) {
            injectedViews.put(viewKey(webView), false);
        }

        JsBridgeHelper.init(webView.getContext().getApplicationContext());

        return jsBridge;
    }

    public static void revert(@NonNull WebView webView) {
        if (injectedViews != null) {
            injectedViews.put(viewKey(webView), false);
        }
    }

    /**
     * SparseBooleanArray returns false for unknown keys, so a view that never went through inject
     * is still injected on its first call.
     */
    static void injectOnce(@NonNull WebView webView) {
        if (injectedViews == null) {
            return;
        }
        int key = viewKey(webView);
        if (!injectedViews.get(key)) {
            injectedViews.put(key, true);
            JsBridgeHelper.injectBridgeScript(webView);
        }
    }

    /**
     * The key is the view's hash code plus its id, and a null view gives -1.
     */
    private static int viewKey(View webView) {
        return webView != null ? webView.hashCode() + webView.getId() : -1;
    }

}
