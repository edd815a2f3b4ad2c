/*
 * Carries calls in both directions between page JavaScript and native code through one object
 * exposed to the page. JavaScript calls request with a JSON string naming a handler, and the
 * registered IJSRequest receives the data and a NativeCallBackImpl bound to the callback id.
 * Native code calls callWebHandler, which stores a JsCallBack under a fresh id and evaluates a
 * script on the main thread. The page later calls response with that id to deliver the result.
 */
package com.dw.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsBridgeHelper;

/**
 * 先设置 websetting:
 * <p>
 * setJavaScriptEnabled(true);
 * </p>
 * 然后调用 注入方法：
 * <p>
 * DwJsBridgeInject.inject(webView);
 * </p>
 * <p>
 * 注册特定的JS逻辑处理者 IJSRequest:
 * <p>
 * dwJsBridge.registerHandler(JSHandler, new IJSRequest() {
 * <p>
 * public void doAction(String data, NativeCallBack nativeCallBack) {
 * <p>
 * // 获取JS侧传递过来的数据data，进行处理
 * // 然后将处理的结果通过nativeCallBack的onCallBack进行回调
 * }
 * });
 * <p>
 * 调用JS逻辑处理方法，并可以获取到结果回调，js 侧处理时需要进行结果回调，参考 js 注入 html 示例
 * <p>
 * dwJsBridge.callWebHandler(NativeHandler, "data", new JsCallBack() {
 * @Override public void onCallBack(String data) {
 * <p>
 * if (tvResult != null) {
 * tvResult.setText(data);
 * }
 * }
 * });
 */
public class DwJsBridgeCore implements IBridge {
    /**
     * Only a weak reference to the WebView is held, so the bridge does not keep it alive. Calls
     * made after it is collected are silently dropped.
     */
    private final WeakReference<WebView> webViewRef;
    private Handler handler;

    private Map<String, IJSRequest> jsRequests;
    private Map<String, JsCallBack> jsCallBacks;

    public DwJsBridgeCore(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        // This handler is tied to the main looper so WebView work can be moved onto the UI thread.
        handler = new Handler(Looper.getMainLooper());
        jsRequests = new ArrayMap<>();
        jsCallBacks = new ArrayMap<>();
    }

    /**
     * request is called from page JavaScript on a thread that is not the UI thread. Bad JSON or a
     * missing handlerName means nothing is called and no reply is sent.
     */
    @JavascriptInterface
    public void request(String jsonParams) {
        WebView webView = (webViewRef != null) ? webViewRef.get() : null;
        if (webView == null) {
            return;
        }

        // 解析 JS 传递到 Native 的数据，调用对应的动作进行真正的操作
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String handlerName = null;
        String data = null;
        String callbackId = null;
        if (jsonObj != null) {
            if (jsonObj.has("handlerName")) {
                try {
                    handlerName = jsonObj.getString("handlerName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("data")) {
                try {
                    data = jsonObj.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObj.has("callbackId")) {
                try {
                    callbackId = jsonObj.getString("callbackId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 寻找预注册的JS逻辑处理者
        if (!TextUtils.isEmpty(handlerName) && jsRequests != null) {
            IJSRequest jsRequest = jsRequests.get(handlerName);

            // The reply object keeps the callback id, which may be null, so the handler's result
            // is routed back to the page call that made the request.
            NativeCallBack nativeCallBack = new NativeCallBackImpl(handler, webView, callbackId);
            if (jsRequest != null) {
                jsRequest.doAction(data, nativeCallBack);
            } else {
                Log.w("DwJsBridgeCore", "request: can't find the jsRequest with handlerName(" + handlerName + ")");
            }
        }
    }

    /**
     * Each callback is removed before it runs, so it fires at most once per id. It runs on the
     * calling bridge thread, not on the main thread.
     */
    @JavascriptInterface
    public void response(String data, String callbackId) {
        // 查找对应的回调逻辑者 并调用
        if (!TextUtils.isEmpty(callbackId)) {
            JsCallBack callBack;
            synchronized (this) {
                callBack = jsCallBacks.remove(callbackId);
            }
            if (callBack != null) {
                callBack.onCallBack(data);
            }
        }
    }

    @Override
    public void registerHandler(String handlerName, IJSRequest jsReq) {
        ensureMapsInitialized();
        jsRequests.put(handlerName, jsReq);
    }

    @Override
    public void callWebHandler(final String handlerName, final Object data, final JsCallBack jsCallBack) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WebView webView = (webViewRef != null) ? webViewRef.get() : null;
            if (webView == null) {
                return;
            }
            callWebHandlerOnView(webView, handlerName, data, jsCallBack);
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = (webViewRef != null) ? webViewRef.get() : null;
                    if (webView == null) {
                        return;
                    }
                    callWebHandlerOnView(webView, handlerName, data, jsCallBack);
                }
            });
        }
    }

    private void callWebHandlerOnView(WebView webView, String handlerName, Object data, JsCallBack jsCallBack) {
        if (webView == null) {
            return;
        }

        ensureMapsInitialized();

        // The callback is stored before the script is evaluated, so a fast reply from the page
        // already finds it. With a null jsCallBack, nothing is stored and the page's reply is
        // ignored.
        String callbackId = JsBridgeHelper.createCallbackId();
        if (jsCallBack != null) {
            synchronized (this) {
                jsCallBacks.put(callbackId, jsCallBack);
            }
        }

        if (!TextUtils.isEmpty(handlerName)) {
            String jsonStr = JsBridgeHelper.buildHandlerScript(handlerName, data, callbackId);

            // The script's return value is ignored, because results arrive later through response.
            ValueCallback<String> valueCallback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // do nothing
                }
            };

            try {
                webView.evaluateJavascript(jsonStr, valueCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w("DwJsBridge", "callWebHandler: HandlerName is null");
        }
    }

    private void ensureMapsInitialized() {
        if (jsRequests == null) {
            jsRequests = new ArrayMap<>();
        }
        if (jsCallBacks == null) {
            jsCallBacks = new ArrayMap<>();
        }
    }
}
