/*
 * When a page finishes loading, it injects the bridge script if this view does not have it yet,
 * and then runs the default handling.
 */
package com.dw.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        DwJsBridgeInject.injectOnce(view);
        super.onPageFinished(view, url);
    }
}
