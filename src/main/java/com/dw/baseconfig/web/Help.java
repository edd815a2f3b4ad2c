/*
 * Shows a web page in a WebViewEx, taking the url, title and an action code from the launching
 * Intent. onCreate sets up the title bar, the error and progress overlays and the webview
 * listeners, then initWaittingDialog picks one of three paths: load the url online, load a bundled
 * privacy-policy asset when offline with the local action, or show the error view. Back-key
 * handling is split across onKeyDown and onKeyUp, which share backKeyPressed, and going back sets
 * pageLoadSkipped for the next onPageStarted. The lifecycle callbacks keep the resumed flag and
 * the webview state in step.
 */
package com.dw.baseconfig.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.R;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.helper.SystemPermissionSettingMgr;
import com.dw.baseconfig.utils.BTNetWorkUtils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.Utils;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.view.btwebview.WebViewEx;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.core.utils.KeyBoardUtils;

/**
 * web页面activity，用于打开相关网页
 *
 */
public class Help extends BaseActivity {
    /**
     * Only results carrying this request code are forwarded to SystemPermissionSettingMgr in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_SYSTEM_PERMISSION = 0xFF2;

    public static final String EXTRA_WEBVIEW_ACTION = "webview_action";
    private String url;
    private View errorView, progressView;
    private WebViewEx webView;
    private TitleBarV1 titleBar;
    /**
     * Stays -1 when there is no Intent or no action extra; this class only compares it with
     * ACTION_PRIVACY_POLICY_LOCAL.
     */
    private int webViewAction = -1;
    /**
     * backKeyPressed is set only by a back key-down, so a back key-up without a matching key-down
     * here returns false and is passed on.
     */
    private boolean resumed, backKeyPressed = false;
    /**
     * Set after goBack in onKeyUp and cleared by both onPageStarted and onPageFinished, so only
     * one page start skips the network check.
     */
    private boolean pageLoadSkipped = false; //因为点返回，导致的跳转到的页面，页面变化回调是需要忽略的。
    private boolean pageLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null Intent the fields keep their defaults: url and title null, action -1.
        Intent intent = getIntent();
        String title = null;
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("extra_title");
            webViewAction = intent.getIntExtra(EXTRA_WEBVIEW_ACTION, -1);
        }

        setContentView(R.layout.activity_help);
        titleBar = (TitleBarV1) findViewById(R.id.title_bar);
        // The title may be null here; onReceivedTitle fills the bar later only while it is still
        // empty.
        titleBar.setTitleText(title);
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View left) {
                finish();
            }
        });

        errorView = findViewById(R.id.ll_net_error_view);
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button reruns the whole load path, including the network check and
                // adding the track id to the url again.
                initWaittingDialog();
            }
        });
        // The overlay consumes touches so the webview underneath cannot be used while it is shown.
        BTViewUtils.setOnTouchListenerReturnTrue(errorView);

        progressView = findViewById(R.id.progress);
        BTViewUtils.setOnTouchListenerReturnTrue(progressView);

        webView = (WebViewEx) findViewById(R.id.webview);
        // Lets the webview ask for the resumed flag, which onResume sets and onStop clears.
        webView.setOnWebViewStateCallBack(new WebViewEx.OnWebViewStateCallBack() {
            @Override
            public boolean isResumed() {
                return resumed;
            }
        });
        webView.setPageName(getPageName());
        webView.setOnH5TitleListener(new WebViewEx.OnH5SetTitleListener() {
            @Override
            public void onSetTitle(final String title) {
                // Posted with runOnUiThread because the title bar is a view; if the callback
                // already runs on the UI thread it runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (titleBar != null) {
                            titleBar.setTitleText(title);
                        }
                    }
                });
            }
        });
        webView.setBTWebViewListener(new WebViewEx.BTWebViewListener() {
            @Override
            public boolean shouldLoadingBTUrl(WebViewEx webViewEx, BTUrl btUrl) {
                // Only qbb6url links are routed through BTUrl.go and consumed with true; any other
                // or null BTUrl returns false and is left to the webview.
                if (btUrl != null && "qbb6url".equals(btUrl.mProtocol)) {
                    BTUrl.go(Help.this, btUrl.mQbb6Url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedTitle(WebViewEx webViewEx, String title) {
                // Unlike onSetTitle, which always overwrites, the page title only fills an empty
                // bar, so a title from the Intent or from H5 wins.
                if (TextUtils.isEmpty(titleBar.getTitleText())) {
                    titleBar.setTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebViewEx webViewEx, int newProgress) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebViewEx webViewEx, String urlStr) {
                return false;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads go to an external ACTION_VIEW handler; if no app can take it, the
                // exception is swallowed and nothing happens.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onPageStarted(WebViewEx webViewEx, String urlStr, Bitmap favicon) {
                // After a back navigation the network check is skipped once, so a history page
                // does not flip the error view.
                if (!pageLoadSkipped) {
                    if (BTNetWorkUtils.networkIsAvailable(Help.this)) {
                        setErrorViewVisible(false, false);
                    } else if (webViewAction != WebViewAction.ACTION_PRIVACY_POLICY_LOCAL) {
                        setProgressVisible(false);
                        setErrorViewVisible(true, true);
                    }
                }
                pageLoadSkipped = false;
            }

            @Override
            public void onPageFinished(WebViewEx webViewEx, String urlStr) {
                pageLoadSkipped = false;
                pageLoaded = true;
                setProgressVisible(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors while the network is available are ignored; the error view is only shown
                // when offline.
                if (!BTNetWorkUtils.networkIsAvailable(Help.this)) {
                    pageLoaded = true;
                    setErrorViewVisible(true, true);
                    setProgressVisible(false);
                }
            }
        });

        initWaittingDialog();
    }

    private void initWaittingDialog() {
        // The field is overwritten with the tracked url before any branch, so every call, even an
        // offline one, rewrites it.
        url = Utils.addTrackIdToURL(url);
        // For example, offline with action 1019 loads the asset and hides the error view, while
        // offline with -1 hides progress and shows the error view.
        if (BTNetWorkUtils.networkIsAvailable(this)) {
            webView.loadUrl(url);
            setErrorViewVisible(false, false);
        } else if (webViewAction == WebViewAction.ACTION_PRIVACY_POLICY_LOCAL) {
            loadPrivacyPolicy();
            setErrorViewVisible(false, false);
        } else {
            pageLoaded = true;
            setProgressVisible(false);
            setErrorViewVisible(true, true);
        }
    }

    private void loadPrivacyPolicy() {
        if (this.webView != null) {
            // The bundled asset is loaded instead of the url, whatever the url holds.
            this.webView.loadUrl("file:///android_asset/beauty_privacy_policy.html");
        }
    }

    private void setErrorViewVisible(boolean visible, boolean checkProgress) {
        if (visible) {
            BTViewUtils.setViewVisible(errorView);
        } else {
            BTViewUtils.setViewInVisible(errorView);
        }
    }

    /**
     * Changes visibility only when the state actually differs; hiding uses GONE, and a null
     * progressView does nothing.
     */
    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            if (visible) {
                if ( progressView.getVisibility() == View.GONE || progressView.getVisibility() == View.INVISIBLE)
                progressView.setVisibility(View.VISIBLE);
            } else {
                if (progressView.getVisibility() == View.VISIBLE)
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up goes back in the webview history when it can, otherwise it closes the
        // activity; either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backKeyPressed) {
                return false;
            }
            backKeyPressed = false;
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                // Set after goBack so the page start it triggers skips the network check once.
                pageLoadSkipped = true;
                return true;
            } else {
                closeActivity();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * No action extra is added, so when offline the activity shows the error view rather than the
     * local asset.
     */
    public static Intent buildIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, Help.class);
        intent.putExtra("url", url);
        intent.putExtra("extra_title", title);
        return intent;
    }

    public static Intent buildPrivacyPolicyIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, Help.class);
        intent.putExtra("url", url);
        intent.putExtra("extra_title", title);
        // The network is checked when the Intent is built; if it is back by the time the page
        // loads, initWaittingDialog still takes the online branch first.
        if (!BTNetWorkUtils.networkIsAvailable(context)) {
            intent.putExtra(EXTRA_WEBVIEW_ACTION, WebViewAction.ACTION_PRIVACY_POLICY_LOCAL);
        }
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Lets the webview release its resources when the activity is destroyed.
            webView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before notifyWebViewState so the webview's isResumed query already sees true.
        resumed = true;
        if (webView != null) {
            webView.toggleWebViewState(false);
            webView.notifyWebViewState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden before the webview is paused.
        KeyBoardUtils.hideSoftKeyBoard(webView);
        if (webView != null) {
            webView.toggleWebViewState(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so isResumed still returns true between pause and
        // stop.
        resumed = false;
        if (webView != null) {
            webView.notifyWebViewState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are handled only by the superclass call.
        switch (requestCode) {
            case REQUEST_CODE_SYSTEM_PERMISSION: {
                SystemPermissionSettingMgr.onRequestPermissionsResult(this, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Action codes passed through EXTRA_WEBVIEW_ACTION; this activity reads only
     * ACTION_PRIVACY_POLICY_LOCAL.
     */
    public static class WebViewAction {
        public static final int ACTION_HELP_CENTER = 1000;
        public static final int ACTION_EVENT_DETAIL = 1005;
        public static final int ACTION_EVENT_ORG = 1006;
        public static final int ACTION_NEWS = 1008;
        public static final int ACTION_BABY_BEAN = 1010;
        public static final int ACTION_APPLY_SALE = 1011;
        public static final int ACTION_WEB_INFO = 1012;
        public static final int ACTION_COMMUNITY_EXPERT = 1013;
        public static final int ACTION_MALL_GUIDE = 1015;
        public static final int ACTION_OPEN_WEB_VIEW = 1017;
        public static final int ACTION_PRIVACY_POLICY = 1018;
        public static final int ACTION_PRIVACY_POLICY_LOCAL = 1019;//本地隐私协议
        public static final int ACTION_DP_H5 = 1020;
        public static final int ACTION_UPDATE_PRIVACY_POLICE = 1021;
    }

    @Override
    public String getPageName() {
        // Passed to the webview through setPageName in onCreate.
        return "Beauty_Web";
    }
}
