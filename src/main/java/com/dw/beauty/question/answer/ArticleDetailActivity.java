/*
 * Shows one article in a web view, with collect, like and comment counters and a share button, for
 * an article id and secret taken from the starting intent. onCreate wires the views and web view
 * callbacks, then asks QuestionEngine for the article detail. The "/beauty/article/get" receiver
 * accepts only the reply whose request id matches, stores the model, loads its tracked URL and
 * binds the counters. Counter taps change the local model at once and send the matching request.
 * Comment and like broadcasts for the same article id adjust the count and call a script function
 * in the page. A page-top snapshot for photo sharing is kept in the Share singleton: it is taken
 * after loading or on demand, and cleared on destroy.
 */
package com.dw.beauty.question.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.model.ShareModel;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.BTNetWorkUtils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.Utils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.PraiseCollectView;
import com.dw.baseconfig.view.btwebview.WebViewEx;
import com.dw.beauty.question.R;
import com.dw.beauty.question.dialog.AddCommentDialog;
import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.beauty.question.dialog.OnShareClickListener;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.HomeArticleModel;
import com.dw.beauty.question.model.ShareType;
import com.dw.beauty.question.utils.Share;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.SimpleITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.HashMap;

/**
 * One onClick handles every tap, dispatching on view id: reload, share, collect, praise and
 * comment.
 */
public class ArticleDetailActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private CustomToolbar toolbar;
    private ImageView snapshotView;
    private PraiseCollectView collectView;
    private PraiseCollectView praiseView;
    private PraiseCollectView commentView;
    private View netErrorView;
    private View progressView;
    private View emptyView;
    private WebViewEx webView;
    /**
     * True from onResume until onStop, not just until onPause; the web view reads it through the
     * state callback.
     */
    private boolean resumed;
    private HomeArticleModel article;
    private String url;
    private ShareModel shareModel;
    /**
     * Id of the pending article-detail request; 0 means none is pending, so late or duplicate
     * replies are ignored.
     */
    private int requestId = 0;
    private String articleId = "";
    private String secret = "";
    /**
     * Set when the back key goes down in this activity, so only a key-up paired with it acts.
     */
    private boolean backKeyDown = false;
    /**
     * Set after webView.goBack() so the next onPageStarted skips the network check; both page
     * callbacks reset it.
     */
    private boolean ignorePageStart = false;
    /**
     * Scroll offset saved before the share capture jumps to the top, so the page can be put back
     * where the user was.
     */
    private int scrollY;
    private boolean pageFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = "";

        // getStringExtra returns null for missing extras, so title, articleId and secret can all
        // be null here; title is normalised below and articleId is checked with TextUtils.isEmpty.
        if (intent != null) {
            title = intent.getStringExtra("extra_title");
            url = intent.getStringExtra("extra_url");
            articleId = intent.getStringExtra("articleId");
            secret = intent.getStringExtra("secret");
        }

        setContentView(R.layout.activity_article_detail);
        toolbar = (CustomToolbar) findViewById(R.id.title_bar);
        snapshotView = findViewById(R.id.iv_webview_image);
        collectView = (PraiseCollectView) findViewById(R.id.view_collection);
        praiseView = (PraiseCollectView) findViewById(R.id.view_praise);
        commentView = (PraiseCollectView) findViewById(R.id.view_comment);
        collectView.setImage(R.drawable.selector_collect);
        praiseView.setImage(R.drawable.selector_praise);
        commentView.setImage(R.drawable.ic_comment_black);
        if (title == null) {
            title = "";
        }
        setupToolbar(toolbar, title);

        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);

        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        praiseView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        commentView.setOnClickListener(this);

        BTViewUtils.setOnTouchListenerReturnTrue(netErrorView);

        progressView = findViewById(R.id.progress);
        BTViewUtils.setOnTouchListenerReturnTrue(progressView);

        webView = (WebViewEx) findViewById(R.id.webview);
        // The web view asks this callback whether the page counts as resumed; it answers with the
        // resumed field, which onResume and onStop maintain.
        webView.setOnWebViewStateCallBack(new WebViewEx.OnWebViewStateCallBack() {
            @Override
            public boolean isResumed() {
                return resumed;
            }
        });
        webView.setPageName(getPageName());

        webView.setBTWebViewListener(new WebViewEx.BTWebViewListener() {
            @Override
            public boolean shouldLoadingBTUrl(WebViewEx view, BTUrl btUrl) {
                // Links in the "qbb6url" protocol are routed through BTUrl.go and reported as
                // handled; returning false for everything else leaves the link to WebViewEx.
                if (btUrl != null && "qbb6url".equals(btUrl.mProtocol)) {
                    BTUrl.go(ArticleDetailActivity.this, btUrl.mQbb6Url);
                    return true;
                }
                return false;
            }

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

            }

            @Override
            public void onProgressChanged(WebViewEx webView, int progress) {

            }

            @Override
            public void onReceivedTitle(WebViewEx view, String title) {
                // A page title is used only when no title came from the intent, and it is skipped
                // when it starts with "http", which is the case when the web view reports the URL
                // itself as the title.
                if (TextUtils.isEmpty(toolbar.getTitle())) {
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        toolbar.setTitle(title);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebViewEx view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebViewEx view, String url, Bitmap favicon) {

                // When the page starts loading, the error view is hidden if the network is up;
                // otherwise the spinner is hidden and the error view shown. Navigation started by
                // the back key skips this check.
                if (!ignorePageStart) {
                    if (BTNetWorkUtils.networkIsAvailable(ArticleDetailActivity.this)) {
                        setNetErrorVisible(false, false);
                    } else {
                        setProgressVisible(false);
                        setNetErrorVisible(true, true);
                    }
                }

                ignorePageStart = false;
            }

            @Override
            public void onPageFinished(WebViewEx view, String url) {
                ignorePageStart = false;
                pageFinished = true;

                setProgressVisible(false);

                // Waits one second after the page finishes and stores a capture only if the page
                // is still scrolled to the top, so the shared bitmap always shows the start of the
                // article. If the user has already scrolled, the bitmap stays null and the
                // share-photo path captures it on demand.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        if (webView.getScrollY() == 0) {
                            Share share = Share.getInstance();

                            share.setShareBitmap(captureWebView(webView));
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are acted on only when the device is offline; other errors leave
                // whatever the web view shows.
                if (!BTNetWorkUtils.networkIsAvailable(ArticleDetailActivity.this)) {
                    pageFinished = true;
                    setNetErrorVisible(true, true);
                    setProgressVisible(false);
                }
            }

        });

        webView.setOnScrollEndListener(new WebViewEx.OnScrollEndListener() {
            @Override
            public void onScrollEnd(int l, int t, int oldl, int oldt) {
                if (article != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pageitemId", "articleId");
                    AliAnalytics.logIdea(getPageNameWithId(), "Reach_Bottom", article.getLogTrackInfo(), map);
                }
            }
        });

        initWaittingDialog();
    }

    private void initWaittingDialog() {
        // A missing or empty articleId, including an intent from buildIntent, which carries none,
        // shows the empty view. A non-numeric id makes Long.valueOf throw, and the catch shows the
        // empty view too.
        if (!TextUtils.isEmpty(articleId)) {
            try {
                requestId = QuestionEngine.singleton().getQuestionMgr().getArticleDetail(Long.valueOf(articleId), secret);
            } catch (Exception e) {
                BTViewUtils.setViewVisible(emptyView);
            }
        } else {
            BTViewUtils.setViewVisible(emptyView);
        }

    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();

        registerMessageReceiver("/beauty/article/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int id = msg.getData().getInt("requestId", 0);
                // The reply must carry the id returned by getArticleDetail. Clearing requestId
                // first means a second delivery of the same reply is dropped.
                if (id != 0 && id == requestId) {
                    requestId = 0;
                    if (isMessageOK(msg)) {
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewVisible(webView);
                        PeriodRes periodRes = (PeriodRes) msg.obj;
                        HomeArticleModel articleModel = periodRes.getModel(HomeArticleModel.class);
                        if (articleModel != null) {

                            // shareModel must exist before the image load starts, because the load
                            // callback writes the bitmap into it.
                            ensureShareModel();
                            // The URL from the intent is replaced by the article's own URL with a
                            // tracking id added; this is what loadPage and reload use afterwards.
                            url = Utils.addTrackIdToURL(articleModel.getUrl());
                            FileModel fileModel = ImageUtils.getFileModel(articleModel.getPicture(), 0, 0);
                            ImageLoader2Utils.loadImage(ArticleDetailActivity.this, fileModel, new SimpleITarget() {
                                @Override
                                public void loadResult(Object result, int identifier) {
                                    saveShareBitmap((Bitmap) result, identifier);
                                }

                                public void saveShareBitmap(Bitmap result, int identifier) {
                                    shareModel.setShareBitmap(result);
                                }

                            });
                            // The page starts loading before bindArticle sets the article field,
                            // and until then the counter and share taps return without doing
                            // anything.
                            loadPage();

                            bindArticle(articleModel, false);

                        }

                    } else {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(webView);
                        setProgressVisible(false);
                        // Result codes below 1000 are shown as a generic network message. Higher
                        // codes show the server's error text when there is any, and otherwise the
                        // numeric code.
                        if (msg.arg1 < 1000) {
                            CommonUI.showFastTipInfo(ArticleDetailActivity.this, R.string.empty_prompt_network_exception);
                        } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(ArticleDetailActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(ArticleDetailActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/beauty/comment/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                // This local requestId shadows the field. Any nonzero id is accepted, so a comment
                // added from another screen for this article id also updates the counter here.
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    long itemId = data.getLong("itemId");
                    if (article != null && article.getId() == itemId) {
                        // The count is kept locally rather than refetched, and the page is told to
                        // refresh its own comment list through the script callback.
                        article.setCommentNum(article.getCommentNum() + 1);
                        bindComment(false);
                        notifyWebUpdate();
                    }
                }
            }
        });

        registerMessageReceiver("/beauty/comment/del", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    long itemId = data.getLong("itemId");
                    if (article != null && article.getId() == itemId) {
                        // Mirror of the add handler: the local count drops by one for a deleted
                        // comment on this article.
                        article.setCommentNum(article.getCommentNum() - 1);
                        bindComment(false);
                        notifyWebUpdate();
                    }
                }
            }
        });
        registerMessageReceiver("/beauty/comment/like/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    long itemId = data.getLong("itemId");
                    // Likes on comments change no counter here; only the page is told to refresh.
                    if (article != null && article.getId() == itemId) {
                        notifyWebUpdate();
                    }
                }
            }
        });
        registerMessageReceiver("/beauty/comment/like/del", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    long itemId = data.getLong("itemId");
                    if (article != null && article.getId() == itemId) {
                        notifyWebUpdate();
                    }
                }
            }
        });
    }

    private void notifyWebUpdate() {
        if (webView != null) {
            // Runs the page's global webUpdateCallback script function; if the page defines none,
            // the call does nothing.
            webView.loadUrl("javascript:webUpdateCallback()");
        }
    }

    private void ensureShareModel() {
        if (shareModel == null) {
            shareModel = new ShareModel();
        }
    }

    private void loadPage() {
        // When offline, the page is not loaded at all: the spinner is hidden and the error view
        // shown with its reload button.
        if (BTNetWorkUtils.networkIsAvailable(this)) {
            webView.loadUrl(url);
            setNetErrorVisible(false, false);
        } else {
            pageFinished = true;
            setProgressVisible(false);
            setNetErrorVisible(true, true);
        }
    }

    private void setNetErrorVisible(boolean visible, boolean animation) {
        if (visible) {
            BTViewUtils.setViewVisible(netErrorView);
        } else {
            // Hiding leaves the error view INVISIBLE, so it keeps its layout space, unlike the
            // spinner, which goes GONE.
            BTViewUtils.setViewInVisible(netErrorView);
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            if (visible) {
                // The visibility is changed only when it differs from the target, so repeated
                // calls from page callbacks do no extra work.
                if (progressView.getVisibility() == View.GONE
                        || progressView.getVisibility() == View.INVISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                }
            } else {
                if (progressView.getVisibility() == View.VISIBLE) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.tv_reload) {
            // Before the article has loaded, reload re-requests the details. After that, only the
            // web page is reloaded.
            if (article == null) {
                initWaittingDialog();
            } else {
                loadPage();
            }
        } else if (id == R.id.tv_share) {
            ensureShareModel();
            if (article != null) {
                // The share content comes from the loaded article, and nothing happens if the
                // article has not loaded. The same type value 2 is passed to the collect, praise
                // and comment calls.
                shareModel.setShareUrl(article.getUrl());
                shareModel.setShareTitle(article.getTitle());
                shareModel.setShareContent(article.getDes());
                shareModel.setShareType(2);
                Share.Builder builder = new Share.Builder(v.getContext())
                        .setShareType()
                        .setShareView(webView)
                        .setShareModel(shareModel)
                        .setOnShareClickListener(new OnShareClickListener() {
                            @Override
                            public void onClickShare(ShareType shareType) {
                                if (shareType == ShareType.SHARE_PHOTO) {
                                    Share share = Share.getInstance();
                                    // An on-demand capture runs only when no page-top bitmap
                                    // exists yet. If the one-second capture after page load
                                    // already stored one, the photo screen opens through Share
                                    // without this sequence.
                                    if (share.getShareBitmap() == null && shareType == ShareType.SHARE_PHOTO) {
                                        webView.setDrawingCacheEnabled(false);

                                        showWaitDialog();

                                        // Capture timeline from the tap: at 0 ms the current view
                                        // is frozen into snapshotView. At 300 ms the snapshot is
                                        // shown. At 350 ms the page scrolls to the top. At 400 ms
                                        // the top is captured and the old offset restored. At 500
                                        // ms the snapshot and wait dialog are hidden and the photo
                                        // screen opens. Its shareType is read from shareModel,
                                        // which is type 2 here.
                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snapshotView.setVisibility(View.GONE);
                                                hideWaitDialog();
                                                startActivity(ShareQuestionPhotoActivity.buildIntent(v.getContext(), shareModel.getShareType()));
                                            }
                                        }, 500);

                                        scrollY = webView.getScrollY();

                                        Bitmap current = captureWebView(webView);
                                        // The cache bitmap is copied because the capture at 400 ms
                                        // will rebuild the view's drawing cache, and the snapshot
                                        // must keep showing the old view.
                                        snapshotView.setImageBitmap(current != null ? current.copy(current.getConfig(), false) : null);

                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snapshotView.setVisibility(View.VISIBLE);
                                            }
                                        }, 300);

                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.scrollTo(0, 0);
                                            }
                                        }, 350);
                                        webView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Switching the cache off discards the cached
                                                // bitmap, so the next capture draws the page at its
                                                // new top position rather than returning the earlier
                                                // image.
                                                webView.setDrawingCacheEnabled(false);
                                                Share.getInstance().setShareBitmap(captureWebView(webView));
                                                webView.scrollTo(0, scrollY);
                                            }
                                        }, 400);
                                    }
                                }
                            }
                        });
                Share share = builder.build();
                share.show();
            }
        } else if (id == R.id.view_collection) {
            if (article == null) {
                return;
            }
            // Optimistic toggle: the flag is flipped and the count adjusted locally while the add
            // or delete request is sent. The request's result is not handled here, so a failed
            // request leaves the local count changed.
            article.setCollect(!article.isCollect());
            if (article.isCollect()) {
                QuestionEngine.singleton().getQuestionMgr().addCollect(article.getId(), 2);
                article.setCollectNum(article.getCollectNum() + 1);
            } else {
                QuestionEngine.singleton().getQuestionMgr().deleteCollect(article.getId(), 2);
                article.setCollectNum(article.getCollectNum() - 1);
            }
            bindCollect(true);
        } else if (id == R.id.view_praise) {
            if (article == null) {
                return;
            }
            article.setLike(!article.isLike());
            // Same optimistic pattern as collect: like or cancel is chosen by the new flag, and
            // the count moves by one in that direction.
            if (article.isLike()) {
                QuestionEngine.singleton().getQuestionMgr().answerPraise(article.getId(), 2);
                article.setLikeNum(article.getLikeNum() + 1);
            } else {
                QuestionEngine.singleton().getQuestionMgr().answerPraiseCancel(article.getId(), 2);
                article.setLikeNum(article.getLikeNum() - 1);
            }
            bindPraise(true);
        } else if (id == R.id.view_comment) {
            if (article == null) {
                return;
            }

            showCommentDialog();
        }
    }

    private void showCommentDialog() {
        if (article != null) {
            // With zero or fewer comments, the add-comment dialog opens directly. Otherwise a
            // popup with the comment count opens, and isCommentEmpty is always false on that
            // branch.
            boolean isCommentEmpty = article.getCommentNum() <= 0;
            if (isCommentEmpty) {
                AddCommentDialog dialog = AddCommentDialog.newInstance(
                        article.getId(), 2, null);
                dialog.setFromCommentList(false);
                dialog.show(getSupportFragmentManager(), "AddCommentDialog");
            } else {
                new CommentPopupView(this).setStringData(article.getId(), 2, article.getCommentNum(), isCommentEmpty).show();
            }
        }
    }

    private void bindArticle(HomeArticleModel model, boolean animate) {
        // The model from the reply becomes the activity's article; every later tap and broadcast
        // reads and changes this same object.
        article = model;
        bindCollect(animate);
        bindPraise(animate);
        bindComment(animate);
    }

    private void bindCollect(boolean animate) {
        if (article == null) {
            return;
        }
        collectView.setSelected(article.isCollect(), animate);
        collectView.setNum(article.getCollectNum());
    }

    private void bindPraise(boolean animate) {
        if (article == null) {
            return;
        }
        praiseView.setSelected(article.isLike(), animate);
        praiseView.setNum(article.getLikeNum());
    }

    private void bindComment(boolean animate) {
        if (article == null) {
            return;
        }
        commentView.setNum(article.getCommentNum());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A back key-up with no key-down seen in this activity, for example from a press that
            // began on the previous screen, returns false and is passed over.
            if (!backKeyDown) {
                return false;
            }

            backKeyDown = false;


            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                // Going back in web history starts a page load. The flag makes that load skip the
                // network check in onPageStarted.
                ignorePageStart = true;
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
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backKeyDown = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.onDestroy();
        }

        // Share is a singleton that outlives this activity, so its bitmap is cleared here to drop
        // this article's capture.
        Share.getInstance().setShareBitmap(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // toggleWebViewState(false) here and toggleWebViewState(true) in onPause bracket the
        // foreground period, while notifyWebViewState pushes the resumed flag.
        resumed = true;
        if (webView != null) {
            webView.toggleWebViewState(false);
            webView.notifyWebViewState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyBoardUtils.hideSoftKeyBoard(webView);
        if (webView != null) {
            webView.toggleWebViewState(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // resumed is cleared only on stop, so a paused but still visible activity still reports
        // itself as resumed to the web view.
        resumed = false;
        if (webView != null) {
            webView.notifyWebViewState();
        }
    }

    /**
     * Sets only the URL and title extras. Without an articleId, onCreate shows the empty view, and
     * the URL is used only after a detail reply replaces it.
     */
    public static Intent buildIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        return intent;
    }

    // The snapshot is the web view's drawing cache as currently shown
    private Bitmap captureWebView(WebView webview) {
        ScreenUtils.dp2px(webview.getContext(), 98.0f);
        WindowInfo.getInstance().getWindowTop();
        ScreenUtils.getScreenHeight(webview.getContext());
        // The drawing cache has to be enabled before getDrawingCache can return a bitmap. The
        // bitmap belongs to the view and is replaced on the next capture.
        webview.setDrawingCacheEnabled(true);
        return webview.getDrawingCache();
    }

    @Override
    public String getPageName() {
        // This name is also given to the web view and used for analytics logging, so changing it
        // changes the logged page.
        return "Beauty_Article_Detail";
    }
}
