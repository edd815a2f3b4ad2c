/*
 * Extends the platform WebView into a page host that builds two user-agent strings at construction
 * and switches between them per URL, registers JavaScript-bridge handlers for pages to call, and
 * forwards page, progress, title, download, scroll and file-chooser events to listeners set by the
 * host screen. Construction runs init, which configures settings, sets PageClient and
 * ChromeClient, and registers the bridge handlers. URL loads pass through setUserAgentFor, both
 * from loadUrl and from PageClient.shouldOverrideUrlLoading. The host is expected to call
 * notifyWebViewState on visibility changes and onDestroy when done.
 */
package com.dw.baseconfig.view.btwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.engine.CommonMgr;
import com.dw.baseconfig.helper.SystemPermissionSettingMgr;
import com.dw.baseconfig.model.H5TokenRes;
import com.dw.baseconfig.utils.BTNetWorkUtils;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.utils.Utils;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.jsbridge.BridgeWebViewClient;
import com.dw.jsbridge.DwJsBridgeInject;
import com.dw.jsbridge.IBridge;
import com.dw.jsbridge.IJSRequest;
import com.dw.jsbridge.NativeCallBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewEx extends WebView implements DownloadListener {

    public static final String TAG = "WebViewEx";
    /**
     * Kept from the constructor because init reads it for the accessibility lookup before any
     * other context source is used.
     */
    private Context context;
    /**
     * Latest callback from the token bridge handler; each new call replaces it, and it is cleared
     * only on a failed or empty token reply.
     */
    private NativeCallBack tokenCallBack;
    /**
     * A token request is started only while this is 0; it holds whatever requestH5Token returned
     * and is reset to 0 in afterResponse.
     */
    private int tokenRequestState = 0;
    public boolean isLoaded = false;
    private Activity activity;
    private List<String> loadedUrls = new ArrayList<>();
    /**
     * When unset, notifyWebViewState() treats the view as resumed.
     */
    private OnWebViewStateCallBack webViewStateCallBack;
    private OnFileChoosedListener fileChooseListener;
    private BTWebViewListener btWebViewListener;
    private OnScrollChangedListener scrollChangedListener;
    private OnScrollEndListener scrollEndListener;
    private OnH5SetTitleListener h5TitleListener;
    /**
     * Set once in registerJsHandlers; the notify methods check it for null because they may run
     * before or without injection.
     */
    private IBridge bridge;
    private String pageName;
    private long urlReqStartTime;
    private long urlReqEndTime;
    // The user agent with the login token goes only to the app's own pages, the plain one elsewhere.
    private String plainUserAgent;
    /**
     * Equal to plainUserAgent plus " token/<token>", with the token read once at construction;
     * init also installs it as the starting agent.
     */
    private String tokenUserAgent;

    /**
     * Each constructor stores the context before init() runs, since init reads this field.
     */
    public WebViewEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setOnWebViewStateCallBack(OnWebViewStateCallBack webViewStateCallBack){
        this.webViewStateCallBack = webViewStateCallBack;
    }

    public void setOnH5TitleListener(OnH5SetTitleListener h5TitleListener){
        this.h5TitleListener = h5TitleListener;
    }

    /**
     * Consulted by notifyWebViewState() to decide whether the page hears it is in view or out of
     * view.
     */
    public interface OnWebViewStateCallBack{
        boolean isResumed();
    }

    /**
     * ChromeClient in this class invokes only the Uri[] overload with FileChooserParams; the other
     * overloads are part of the contract for implementers.
     */
    public interface OnFileChoosedListener {

        void onFileChoose(ValueCallback<Uri> uploadFile, String acceptTypes, String capture);

        void onFileChoose(ValueCallback<Uri> uploadFile, String acceptTypes);

        void onFileChoose(ValueCallback<Uri> uploadFile);

        void onFileChoose(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface OnScrollChangedListener{
        void OnScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Fired from onScrollChanged when the vertical scroll reaches the bottom of the content,
     * within one pixel.
     */
    public interface OnScrollEndListener{
        void onScrollEnd(int l, int t, int oldl, int oldt);
    }

    /**
     * Receives the non-empty title that a page sends through the H5CallNativeTosetTitleBar bridge
     * handler.
     */
    public interface OnH5SetTitleListener{
        void onSetTitle(String title);
    }

    /**
     * Runs once per instance from the constructors; the user agents must be built before
     * registerJsHandlers so the first load already carries them.
     */
    @SuppressLint("NewApi")
    private void init() {
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());
        setDownloadListener(this);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setAppCacheEnabled(true);
        if (null != getContext()) {
            getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        }
        getSettings().setDisplayZoomControls(false);

        // Falls back to an empty base when the API level is below 17 or the lookup throws, so the
        // agent then starts with ";".
        String oldUserAgent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                oldUserAgent = WebSettings.getDefaultUserAgent(getContext());
            }
        } catch (Exception|Error e) {
            //
        }
        if (null == oldUserAgent) {
            oldUserAgent = "";
        }
        // Appends a separator before the custom fields; e.g. base "D" becomes "D; trackinfo/T
        // versioncode/20 env/E", and the token agent adds " token/K".
        if (!oldUserAgent.endsWith(";")) {
            oldUserAgent = oldUserAgent + ";";
        }
        String trackInfo = BTEngine.singleton().getTrackInfo();
        oldUserAgent += " trackinfo/" + trackInfo;
        oldUserAgent += " versioncode/20";
        String env = Utils.getEnvStr();
        oldUserAgent += " env/" + env;
        // Captured before the token is appended, so plainUserAgent never contains the token field.
        plainUserAgent = oldUserAgent;
        String token = BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
        oldUserAgent += " token/" + token;
        tokenUserAgent = oldUserAgent;
        // Failures are ignored, leaving the platform default agent in place until setUserAgentFor
        // sets one of the two prepared strings.
        try {
            getSettings().setUserAgentString(oldUserAgent);
        } catch (Exception | Error e) {
            //
        }
        // Lollipop-only settings: mixed content is always allowed, third-party cookies are
        // accepted for this view, and whole-document drawing is enabled so that the full page can
        // be drawn, not just the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
            enableSlowWholeDocumentDraw();
        }
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // swallow long clicks
                return true;
            }
        });
        // Below KitKat, if accessibility is enabled, the hidden setState method is called with 0
        // through reflection; any failure is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //关闭无障碍服务
            if(context != null){
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getApplicationContext()
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                        Method setState = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                        setState.setAccessible(true);
                        setState.invoke(accessibilityManager, 0);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Drops any objects bound under these two names before the bridge handlers are registered.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        registerJsHandlers();
    }
    /**
     * Injects the bridge into this view and registers four page-callable handlers; each receives
     * the page's JSON string and an optional NativeCallBack for the reply.
     */
    private void registerJsHandlers() {
        bridge = DwJsBridgeInject.inject(this);
        // Replies {"success":"1","status":S}, where S is "0" with no network, "2" on a mobile
        // network and "1" otherwise; with a null callback nothing is computed.
        bridge.registerHandler("H5CallNativeTogetNetStatus", new IJSRequest() {
            @Override
            public void doAction(String data, NativeCallBack callBack) {
                if (null != callBack) {
                    Map<String, String> json = new HashMap<>();
                    json.put("success", "1");
                    Context context = getContext();
                    if (!BTNetWorkUtils.networkIsAvailable(context)) {
                        json.put("status", "0");
                    } else {
                        if (BTNetWorkUtils.isMobileNetwork(context)) {
                            json.put("status", "2");
                        } else {
                            json.put("status", "1");
                        }
                    }
                    callBack.onCallBack(GsonUtil.createSimpleGson().toJson(json));
                }
            }
        });
        // Reads "title" from the JSON data; a missing key or unparsable JSON replies success "0",
        // a non-empty title is passed to the listener and replies "1", and empty data or an empty
        // title sends no reply.
        bridge.registerHandler("H5CallNativeTosetTitleBar", new IJSRequest() {
            @Override
            public void doAction(String data, NativeCallBack callBack) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("title")) {
                            respondWithSuccess(callBack, false);
                        } else {
                            String title = object.getString("title");
                            if (!TextUtils.isEmpty(title)) {
                                if(null != h5TitleListener){
                                    h5TitleListener.onSetTitle(title);
                                }
                                respondWithSuccess(callBack, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        respondWithSuccess(callBack, false);
                    }
                }
            }
        });
        // Replies with an H5 token fetched through CommonMgr, passing the page's "h5Token" value
        // as the app id, or null when absent or unparsable.
        bridge.registerHandler("H5CallNativeTogetH5Token", new IJSRequest() {
            @Override
            public void doAction(String data, NativeCallBack callBack) {
                // Stored before the in-flight check, so when a request is already running, the
                // reply goes to this latest caller rather than to the earlier one.
                tokenCallBack = callBack;
                String appId = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("h5Token")) {
                            appId = object.getString("h5Token");
                        } else {
                            appId = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only one token request runs at a time; calls arriving while one is pending start
                // no new request.
                if (tokenRequestState == 0) {
                    CommonMgr mgr = BTEngine.singleton().getCommonMgr();
                    tokenRequestState = mgr.requestH5Token(appId, new CloudCommand.OnResponseListener() {
                        @Override
                        public void onResponse(int evt, int event, Object objData) {
                        }

                        @Override
                        public void afterResponse(final int evt, int event, Object objData, Bundle bodyBuffer) {
                            // Reset first so a later page call can start a new request even if the
                            // reply below fails.
                            tokenRequestState = 0;
                            if (null != tokenCallBack) {
                                // Event 0 is taken as success and objData is cast to H5TokenRes; a
                                // non-empty token replies {"success":"1","token":...} and keeps
                                // the callback, otherwise success "0" is sent and the callback is
                                // cleared.
                                if (event == 0) {
                                    H5TokenRes res = (H5TokenRes) objData;
                                    String h5Token = res.getH5Token();
                                    if (!TextUtils.isEmpty(h5Token)) {
                                        Map<String, String> json = new HashMap<>();
                                        json.put("success", "1");
                                        json.put("token", h5Token);
                                        tokenCallBack.onCallBack(GsonUtil.createSimpleGson().toJson(json));
                                    } else {
                                        respondWithSuccess(tokenCallBack, false);
                                        if(null != tokenCallBack){
                                            tokenCallBack = null;
                                        }
                                    }
                                } else {
                                    respondWithSuccess(tokenCallBack, false);
                                    if(null != tokenCallBack){
                                        tokenCallBack = null;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        // Reads "requestPermissionId" from the JSON data, parses it as an int and asks
        // SystemPermissionSettingMgr to request it on the top activity; no reply is sent.
        bridge.registerHandler("H5CallNativeSystemPermission", new IJSRequest() {
            @Override
            public void doAction(String data, NativeCallBack callBack) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("requestPermissionId")) {
                            return;
                        }
                        String requestPermissionId = object.getString("requestPermissionId");
                        if(!TextUtils.isEmpty(requestPermissionId)){
                            try {
                                // A non-numeric id such as "abc" throws here and is only printed,
                                // so no permission request is made.
                                int permissionId = Integer.parseInt(requestPermissionId);
                                SystemPermissionSettingMgr.requestPermission(ActivityStack.getTopActivity(), permissionId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends {"success":"1"} or {"success":"0"} as JSON; a null callback is skipped.
     */
    private void respondWithSuccess(NativeCallBack callBack, boolean success) {
        if (null != callBack) {
            Map<String, String> json = new HashMap<>();
            json.put("success", success ? "1" : "0");
            callBack.onCallBack(GsonUtil.createSimpleGson().toJson(json));
        }
    }

    /**
     * Asks the state callback whether the host is resumed, defaulting to true, and forwards the
     * result.
     */
    public void notifyWebViewState(){
        boolean isResumed = true;
        if(webViewStateCallBack != null){
             isResumed = webViewStateCallBack.isResumed();
        }
        notifyWebViewState(isResumed);
    }

    /**
     * Notifies the page twice: through the bridge handlers when a bridge exists, then by calling
     * the global JavaScript function webviewInView with true or false.
     */
    public void notifyWebViewState(boolean isResumed){
        if(bridge != null){
            if(isResumed){
                webViewInViewJsBridge();
            }else{
                webViewOutViewJsBridge();
            }
        }
        // Before Lollipop the call goes through callJSFunction and a "javascript:" URL; later
        // versions use evaluateJavascript, whose result is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callJSFunction("webviewInView", String.valueOf(isResumed));
        } else {
            evaluateJavascript("javascript:webviewInView(" + isResumed + ")", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleJsResult((String) value);
                }

                public void handleJsResult(String rsp) {
                }
            });
        }
    }

    /**
     * Calls the page's in-view bridge handler with empty data and no reply callback.
     */
    public void webViewInViewJsBridge(){
        if(null != bridge){
            bridge.callWebHandler("NativeCallH5TowebViewInview","",null);
        }
    }
    /**
     * Calls the page's out-of-view bridge handler with empty data and no reply callback.
     */
    public void webViewOutViewJsBridge(){
        if(null != bridge){
            bridge.callWebHandler("NativeCallH5TowebViewOutview","",null);
        }
    }

    public void scrollToLastPosition(String lastPosition) {
        if(TextUtils.isEmpty(lastPosition)){
            return;
        }
    }

    public void changeWebMinHeight(String areaHeight) {
        if(TextUtils.isEmpty(areaHeight)){
            return;
        }
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnFileChoosedListener(OnFileChoosedListener fileChooseListener) {
        this.fileChooseListener = fileChooseListener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Builds "javascript:method(p1, p2, ...);" and loads it as a URL; params are inserted as raw
     * script text, so string arguments must already carry their own quotes.
     */
    public void callJSFunction(String method, String... params) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        StringBuilder script = new StringBuilder();
        script.append("javascript:");
        script.append(method);
        script.append("(");
        if (params != null && params.length > 0) {
            int i;
            // All params except the last are appended with ", " only when non-empty; e.g. ("1",
            // "", "true") gives "javascript:m(1, true);".
            for (i = 0; i <= params.length - 2; i++) {
                if (!TextUtils.isEmpty(params[i])) {
                    script.append(params[i]);
                    script.append(", ");
                }
            }
            // The last param is appended without the emptiness check; with no params, i is never
            // set and this branch is skipped.
            script.append(params[i]);
        }
        script.append(");");
        loadUrl(script.toString());
    }

    /**
     * Handles navigation and page-lifecycle events, records timing and error state for pages on
     * the app's own domain, and forwards events to btWebViewListener.
     */
    class PageClient extends BridgeWebViewClient {
        private long pageStartTime;
        private HashMap<String, String> statsParams = new HashMap<>(2);
        private boolean pageError = false;

        /**
         * Updates the user agent first so the next navigation carries the right one, then lets the
         * listener decide; without a listener it returns false and the WebView loads the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            setUserAgentFor(url);
            BTUrl parser = BTUrl.parser(url);
            if (null != btWebViewListener) {
                // URLs that BTUrl can parse go to shouldLoadingBTUrl, and its result decides
                // whether loading is overridden.
                if (null != parser) {
                    return btWebViewListener.shouldLoadingBTUrl(WebViewEx.this, parser);
                }
                // Non-http(s) URLs off the own domain, e.g. "tel:123", are handed to the system
                // with ACTION_VIEW and always reported as handled, even if no activity can open
                // them.
                if (isExternalUrl(url)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        view.getContext().startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                return btWebViewListener.shouldOverrideUrlLoading(WebViewEx.this, url);
            }
            return false;
        }

        /**
         * This overload passes straight to BridgeWebViewClient and does not change the user agent.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Resets pageError on each start so that an error from an earlier page does not mark this
         * one failed.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setUrlReqStart(System.currentTimeMillis());
            pageError = false;
            super.onPageStarted(view, url, favicon);
            // For the own domain, re-adds track info if it is absent and records the start time
            // used for Duration in onPageFinished.
            if (url != null && url.contains("qbb6.com")) {
                appendTrackInfo();
                pageStartTime = System.currentTimeMillis();
            }
            if(null != btWebViewListener){
                btWebViewListener.onPageStarted(WebViewEx.this, url, favicon);
            }
        }

        /**
         * Records the end time, notifies the page of its visibility state, fills the load stats
         * for own-domain pages, then informs the listener.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            setUrlReqEnd(System.currentTimeMillis());
            super.onPageFinished(view, url);
            notifyWebViewState();
            if (null != statsParams && url != null && url.contains("qbb6.com")) {
                statsParams.clear();
                statsParams.put("Url", url);
                // pageError is set by onReceivedError between start and finish, so State is "0" if
                // any error was reported for this load.
                statsParams.put("State", pageError? "0" : "1");
                // Duration is added only for loads without errors whose start time was recorded;
                // e.g. a start at 1000 ms and a finish at 1450 ms gives "450".
                if (!pageError && pageStartTime > 0) {
                    statsParams.put("Duration", String.valueOf(System.currentTimeMillis() - pageStartTime));
                }
            }

            if(null != btWebViewListener){
                btWebViewListener.onPageFinished(WebViewEx.this, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Marks the current load as failed before the parent and listener handling run.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(null != btWebViewListener){
                btWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    private void setUrlReqStart(long l){
        urlReqStartTime = l;
    }

    public void setUrlReqEnd(long l){
        urlReqEndTime = l;
    }

    /**
     * Forwards progress and titles to btWebViewListener and routes file choosing to
     * fileChooseListener.
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(null != btWebViewListener){
                btWebViewListener.onProgressChanged(WebViewEx.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String oldTitle) {
            super.onReceivedTitle(view, oldTitle);
            if(null != btWebViewListener){
                btWebViewListener.onReceivedTitle(WebViewEx.this, oldTitle);
            }
        }

        /**
         * Always returns true, so the WebView waits for filePathCallback, which is handed to the
         * listener when one is set.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if(null != fileChooseListener){
                fileChooseListener.onFileChoose(filePathCallback, fileChooserParams);
            }
            return true;
        }

    }

    /**
     * Every load through this method first picks the user agent; "javascript:" URLs from
     * callJSFunction leave the agent unchanged because their scheme is not http(s).
     */
    @Override
    public void loadUrl(String url) {
        setUserAgentFor(url);
        super.loadUrl(url);
    }

    /** Before a page of http(s) url loads, sends the token in the user agent only if it is a qbb6.com host. */
    private void setUserAgentFor(String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            return;
        }
        String host = uri.getHost();
        // Matches the bare domain or any subdomain after a dot, ignoring case; e.g. "m.<own
        // domain>" matches, while a host that only ends with the same letters without a preceding
        // dot does not.
        boolean own = host != null && (host.equalsIgnoreCase("qbb6.com") || host.toLowerCase().endsWith(".qbb6.com"));
        getSettings().setUserAgentString(own ? tokenUserAgent : plainUserAgent);
    }

    /**
     * Adds " trackinfo/<value>" only when the current agent is non-empty and lacks "trackinfo";
     * both agents built in init already contain it, so nothing is added while one of them is in
     * use.
     */
    private void appendTrackInfo() {
        try {
            String oldUserAgent = getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(oldUserAgent) && !oldUserAgent.contains("trackinfo")) {
                String trackInfo = BTEngine.singleton().getTrackInfo();
                if (null == trackInfo) {
                    trackInfo = "";
                }
                getSettings().setUserAgentString(oldUserAgent + " trackinfo/" + trackInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExternalUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                !url.contains("qbb6.com") &&
                !url.startsWith("http:") && !url
                .startsWith("https:");
    }

    /**
     * Reports every scroll to scrollChangedListener and, on vertical movement that reaches the
     * bottom, to scrollEndListener; any exception is ignored.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
            // Content height is in CSS pixels, so it is scaled to view pixels; e.g. 1000 × 2.0 =
            // 2000 equals a view height of 800 plus scrollY of 1200, which counts as the end.
            float webContent = getContentHeight() * getScale();
            float webNow = getHeight() + getScrollY();
            if (t != oldt && Math.abs(webContent - webNow) < 1) {
                if(null != scrollEndListener){
                    scrollEndListener.onScrollEnd(l, t, oldl, oldt);
                }
            }
            if(null != scrollChangedListener){
                scrollChangedListener.OnScrollChanged(l, t, oldl, oldt);
            }
        } catch (Exception ex) {

        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener){
        this.scrollChangedListener = scrollChangedListener;
    }

    public void setOnScrollEndListener(OnScrollEndListener scrollEndListener){
        this.scrollEndListener = scrollEndListener;
    }

    public void setBTWebViewListener(BTWebViewListener btWebViewListener){
        this.btWebViewListener = btWebViewListener;
    }

    public interface BTWebViewListener{
        boolean shouldLoadingBTUrl(WebViewEx webViewEx, BTUrl btUrl);

        boolean shouldOverrideUrlLoading(WebViewEx webViewEx, String url);

        void onPageStarted(WebViewEx webViewEx, String url, Bitmap favicon);

        void onPageFinished(WebViewEx webViewEx, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebViewEx webViewEx, int newProgress);

        void onReceivedTitle(WebViewEx webViewEx, String oldTitle);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }

    /**
     * Any exception from the parent's interception is ignored and reported as not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Inside a ViewPager the event always goes to the WebView and is always reported as consumed,
     * so the pager does not take the gesture from the start.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInViewPager()) {
            super.onTouchEvent(event);
            // On ACTION_DOWN, ancestors are told not to intercept, so horizontal drags scroll the
            // page instead of the pager; UP or CANCEL releases the lock for the next gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                requestDisallowInterceptTouchEvent(true);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) requestDisallowInterceptTouchEvent(false);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Walks the parent chain upward and returns true at the first ViewPager; it stops at a null
     * parent or at a parent that is not a View, such as the view root.
     */
    private boolean isInViewPager() {
        View view = this;
        do {
            if (view.getParent() == null)
                break;
            if (view.getParent() != null && view.getParent() instanceof ViewPager)
                return true;
            if (view.getParent() instanceof View)
                view = (View) view.getParent();
            else
                break;
        } while (true);
        return false;
    }

    /**
     * When the page hits a scroll edge inside a ViewPager, interception is allowed again so the
     * pager can take over the swipe.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (isInViewPager()) {
            requestDisallowInterceptTouchEvent(false);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Implements DownloadListener, since init registers this view for downloads; without a
     * BTWebViewListener the download is ignored.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if(null != btWebViewListener){
            btWebViewListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
    /**
     * Maps the flag to the WebView's own onPause or onResume.
     */
    public void toggleWebViewState(boolean isPause){
        if(isPause){
            onPause();
        }else{
            onResume();
        }

    }
    /**
     * Tears the view down: clears references, detaches it from its parent, removes child views,
     * pauses it, then destroys it; any exception is ignored.
     */
    public void onDestroy() {
        try{
            this.activity = null;
            setVisibility(GONE);
            // Detaching before destroy() keeps a destroyed WebView out of the live layout.
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(this);
            }
            fileChooseListener = null;

            // Pausing before destroy() stops page activity first; the view must not be used after
            // this method.
            removeAllViews();
            toggleWebViewState(true);
            destroy();
        }catch (Exception e){

        }

    }
}
