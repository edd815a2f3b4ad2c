/*
 * Shows one question with its answers page by page, and builds the data for sharing it. Refresh
 * clears the cursor and asks the question manager for the first page; load-more sends the saved
 * cursor. The reply arrives as a "/beauty/question/get" message, and the handler accepts it only
 * if its requestId matches the id from the last call. It merges the answers into the shared
 * detailModel that the adapter reads and saves the next cursor. After each successful reply,
 * initWaittingDialog fills the share model, toolbar title, collect count and share card used by
 * the toolbar's more button, and scrolling fades that title in.
 */
package com.dw.beauty.question.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.model.ShareModel;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.PraiseCollectView;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.QuestionAnswerAdapter;
import com.dw.beauty.question.dialog.OnShareClickListener;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionDetailModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.model.ShareType;
import com.dw.beauty.question.utils.Share;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.target.SimpleITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情界面
 */
public class QuestionDetailActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Parsed from the "qid" string extra; it is 0 when the extra is missing or is not a number.
     */
    private long questionId;
    private View netErrorView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QuestionAnswerAdapter adapter;
    /**
     * Paging cursor from the last successful reply. The reply handler reads null as "this reply
     * answers a refresh"; when load-more is asked for, null means there is no further page.
     */
    private String cursor;
    private PraiseCollectView collectView;
    private TextView titleTextView;
    private CustomToolbar toolbar;
    /**
     * Share card layout handed to the share builder; its title, avatars and answer count are
     * filled once by initWaittingDialog.
     */
    private View shareView;
    private MonitorTextView shareTitleView;
    private ImageView shareAvatar1;
    private ImageView shareAvatar2;
    private ImageView shareAvatar3;
    private TextView answerNumView;
    private final float scrollThreshold = 100;
    private String secret;
    private boolean questionFrom; //问题入口来自于编辑问题 true 编辑问题 false  其他
    /**
     * The same instance the adapter renders from, so the handler's changes show after
     * notifyDataSetChanged.
     */
    private QuestionDetailModel detailModel = new QuestionDetailModel();
    /**
     * Created lazily on the first successful reply; until then the more button does nothing.
     */
    private ShareModel shareModel;
    /**
     * Up to three distinct answerer avatar URLs for the share card.
     */
    private List<String> avatarUrls = new ArrayList<>();
    /**
     * Id of the outstanding detail request, with 0 meaning none. Replies carrying any other id are
     * ignored, so a late reply to an earlier request cannot overwrite newer data.
     */
    private int requestId = 0;

    @Override
    public void initWindow() {
        super.initWindow();
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric string; the
            // catch maps both to 0.
            questionId = Long.valueOf(getIntent().getStringExtra("qid"));
        }catch (Exception e){
            questionId = 0;
        }
        secret = getIntent().getStringExtra("secret");
        questionFrom = getIntent().getBooleanExtra("QUESTION_FROM",false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // The list must exist before the adapter is built and before any reply, because the
        // handler calls addAll on it without creating one.
        detailModel.setAnswerList(new ArrayList<AnswerModel>());
        shareView = findViewById(R.id.ll_share_view);
        shareTitleView = findViewById(R.id.tv_share_title);
        shareAvatar1 = findViewById(R.id.iv_share_avatar_1);
        shareAvatar2 = findViewById(R.id.iv_share_avatar_2);
        shareAvatar3 = findViewById(R.id.iv_share_avatar_3);
        answerNumView = findViewById(R.id.tv_answer_num);
        toolbar = findViewById(R.id.title_bar);
        // The more button opens the share sheet only once a question and shareModel exist. Each
        // click first copies the question's current share URL and title into the model.
        toolbar.setRightText("", 4).setRightTextBackground(R.drawable.ic_title_more).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                if(detailModel.getQuestion()!=null&&shareModel!=null) {
                    shareModel.setShareUrl(detailModel.getQuestion().getShareUrl());
                    shareModel.setShareTitle(detailModel.getQuestion().getTitle());
                    shareModel.setShareType(3);
                    new Share.Builder(v.getContext())
                            .setShareType()
                            .setShareView(shareView)
                            .setShareModel(shareModel)
                            .setOnShareClickListener(new OnShareClickListener() {
                                @Override
                                public void onClickShare(ShareType shareType) {

                                }
                            })
                            .build()
                            .show();
                }
            }
        });
        setupToolbar(toolbar, "");
        refreshLayout = findViewById(R.id.refreshLayout);
        netErrorView = findViewById(R.id.ll_net_error_view);
        collectView = findViewById(R.id.view_collection);
        collectView.setImage(R.drawable.selector_collect);
        final ImageView avatarView = findViewById(R.id.iv_avatar);
        recyclerView = findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionAnswerAdapter(detailModel);
        recyclerView.setAdapter(adapter);
        adapter.setFromEdit(questionFrom);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(titleTextView!=null){
                    // Alpha is the scroll distance divided by 100, so 50 px scrolled gives 0.5.
                    // titleTextView stays null until the first successful reply, so earlier
                    // scrolls change nothing.
                    titleTextView.setAlpha(getScrollYDistance() / 100f);
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor here means the last reply had no next page, so the footer is
                // marked finished and no request is sent.
                if (cursor == null) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                requestId = QuestionEngine.singleton().getQuestionMgr().getQuestionDetail(questionId, cursor,secret);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor requests the first page and also tells the reply handler to
                // clear the old answers.
                cursor = null;
                requestId = QuestionEngine.singleton().getQuestionMgr().getQuestionDetail(questionId, cursor,secret);
            }
        });
        // Triggers onRefresh, which sends the initial request.
        refreshLayout.autoRefresh();
        findViewById(R.id.tv_answer_start).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        //头像加载
        FileModel file = ImageUtils.getFileModel(BTEngine.singleton().getUserData().getAvatar(), ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        file.fitType = 2;
        ImageLoader2Utils.loadImage(this, file, R.drawable.ic_placeholder_avatar, new ITarget() {
            @Override
            public void loadResult(Object target, int errorType) {
                setCircleBitmap((android.graphics.Bitmap) target, errorType);
            }

            @Override
            public void loadPlaceholder(Drawable placeholder, int errorType) {
                avatarView.setImageDrawable(placeholder);
            }

            @Override
            public void loadError(Drawable placeholder, int errorType) {
                avatarView.setImageDrawable(placeholder);
            }

            // If circle cropping runs out of memory, the uncropped bitmap is shown instead.
            public void setCircleBitmap(android.graphics.Bitmap bm, int errorType) {
                try {
                    android.graphics.Bitmap bitmap = BitmapUtils.getCircleBitmap(bm, 0);
                    avatarView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    avatarView.setImageBitmap(bm);
                    e.printStackTrace();
                }
            }
        });
        collectView.setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        // Opens MakeQuestionActivity with the loaded question; before the first load the tap is
        // ignored.
        if (id == R.id.tv_answer_start) {
            if (detailModel.getQuestion() != null) {
                startActivity(MakeQuestionActivity.buildIntent(v.getContext(), detailModel.getQuestion()));
            }
        } else if (id == R.id.view_collection) {
            QuestionModel questionModel = detailModel.getQuestion();
            if(questionModel!=null){
                // The collect state is flipped locally at once, and the add or delete call is sent
                // with the count adjusted by one. For example, 12 uncollected becomes collected
                // with 13, then the view redraws with animation.
                questionModel.setCollect(!questionModel.isCollect());
                if(questionModel.isCollect()){
                    QuestionEngine.singleton().getQuestionMgr().addCollect(questionModel.getId(), 3);
                    questionModel.setCollectNum(questionModel.getCollectNum()+1);
                }else{
                    QuestionEngine.singleton().getQuestionMgr().deleteCollect(questionModel.getId(), 3);
                    questionModel.setCollectNum(questionModel.getCollectNum()-1);
                }
                updateCollectView(questionModel,true);
            }
        } else if(id == R.id.tv_reload){
            // Hides the error view and shows the list again before the refresh reply arrives.
            refreshLayout.autoRefresh();
            BTViewUtils.setViewGone(netErrorView);
            BTViewUtils.setViewVisible(refreshLayout);
        } else if(id == R.id.iv_avatar){
            // Opens the current user's own home page, using the engine's UID.
            v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), BTEngine.singleton().getUID()));
        }
    }

    /**
     * animator is true for user taps and false when redrawing from a reply.
     */
    private void updateCollectView(QuestionModel questionModel, boolean animator) {
        collectView.setSelected(questionModel.isCollect(),animator);
        collectView.setNum(questionModel.getCollectNum());
    }


    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/question/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int reqId = msg.getData().getInt("requestId", 0);
                // A missing requestId reads as 0, which never matches, because requestId is reset
                // to 0 once its reply is handled.
                if(reqId != 0 && reqId == requestId) {
                    requestId = 0;
                    // A null cursor means this reply answers a refresh. The answers are cleared
                    // before the success check, so a failed refresh leaves the answer list empty
                    // while the question header stays.
                    if (cursor == null) {
                        if (detailModel.getAnswerList()!=null) {
                            detailModel.getAnswerList().clear();
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefresh();
                    }
                    else
                        refreshLayout.finishLoadMore();
                    if (BaseActivity.isMessageOK(msg)) {
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewVisible(refreshLayout);
                        PeriodRes periodRes = (PeriodRes) msg.obj;
                        QuestionDetailModel model = periodRes.getModel(QuestionDetailModel.class);
                        if(model.getAnswerList()!=null){
                            detailModel.getAnswerList().addAll(model.getAnswerList());
                        }
                        if(model.getQuestion()!=null){
                            // The question is replaced only when the reply carries one, so a later
                            // page without it keeps the earlier one.
                            detailModel.setQuestion(model.getQuestion());
                        }
                        // A non-null next cursor re-enables load-more; null turns it off and ends
                        // paging.
                        if (model.getCursor()!=null) {
                            cursor = model.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        detailModel.setCursor(cursor);
                        adapter.notifyDataSetChanged();
                        // Runs after every successful page; its share-card block fills only once,
                        // because of the title check inside.
                        initWaittingDialog();
                    } else {
                        // The full-screen error view appears only when nothing was loaded yet;
                        // otherwise the content stays and only a tip shows.
                        if(detailModel.getQuestion()==null){
                            BTViewUtils.setViewVisible(netErrorView);
                            BTViewUtils.setViewGone(refreshLayout);
                        }
                        // Codes below 1000 get the generic network tip. Higher codes show the
                        // server's error text if there is any, otherwise the code itself.
                        if (msg.arg1 < 1000) {
                            CommonUI.showFastTipInfo(QuestionDetailActivity.this, R.string.empty_prompt_network_exception);
                        } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(QuestionDetailActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(QuestionDetailActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK; on that result for request 100 the list jumps back
        // to the top.
        if (requestCode == 100 && resultCode == -1) {
            if (recyclerView!=null){
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Fills the share model, the toolbar title and the collect view from the loaded question.
     * Returns early until a question exists.
     */
    private void initWaittingDialog(){
        QuestionModel questionModel = detailModel.getQuestion();
        if(questionModel==null)return;
        if(shareModel==null){
            shareModel = new ShareModel();
        }
        StringBuilder stringBuilder = new StringBuilder();
        FileModel fileModel = null;
        // Text items of type 0 are joined into the share content, and the first type 1 item's file
        // becomes the share image. For example, [text "a", file f1, text "b", file f2] gives
        // content "ab" and image f1.
        List<ContentData> contentDataList = detailModel.getQuestion().getContentDataList();
        if(contentDataList!=null){
            for(ContentData contentData : contentDataList){
                if(contentData.getType() == 0){
                    stringBuilder.append(contentData.getData());
                }
                if(contentData.getType() == 1 && fileModel == null){
                    fileModel = contentData.getFile();
                }
            }
        }
        shareModel.setShareContent(stringBuilder.toString());
        if(fileModel!=null){
            // The share bitmap is set only when this load finishes, so sharing before then goes
            // without an image.
            ImageLoader2Utils.loadImage(this, fileModel, new SimpleITarget() {
                @Override
                public void loadResult(Object target, int errorType) {
                    setCircleBitmap((android.graphics.Bitmap) target, errorType);
                }
                public void setCircleBitmap(android.graphics.Bitmap bm, int errorType) {
                    shareModel.setShareBitmap(bm);
                }
            });
        }
        // The title is set once and starts fully transparent so the scroll listener can fade it
        // in.
        if(titleTextView == null) {
            toolbar.setTitle(questionModel.getTitle());
            titleTextView = toolbar.getTitleTextView();
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setMaxLines(1);
            titleTextView.setAlpha(0);
        }
        updateCollectView(questionModel,false);
        // An empty share title marks the card as unfilled, so later pages do not rebuild it.
        if(TextUtils.isEmpty(shareTitleView.getText().toString())) {
            shareTitleView.setBTText(questionModel.getTitle(), ScreenUtils.sp2px(this, 22));
            List<AnswerModel> answerModelList = detailModel.getAnswerList();
            avatarUrls.clear();
            // Scans at most the first 21 answers (i from 0 to 20) and stops after three distinct
            // URLs. For example, avatars A, A, B, C, D give A, B, C.
            for (int i = 0; i < answerModelList.size() && i <= 20 && avatarUrls.size() < 3; i++) {
                String url = answerModelList.get(i).getUserAvatar();
                if (!avatarUrls.contains(url)) {
                    avatarUrls.add(url);
                }
            }
            int size = ScreenUtils.dp2px(this, 30);
            // Index 0, 1 and 2 map to the three avatar slots; a slot is made visible only when it
            // gets a URL.
            for (int i = 0; i < avatarUrls.size(); i++) {
                if (i == 0) {
                    BTViewUtils.setViewVisible(shareAvatar1);
                    loadAvatar(ImageUtils.getFileModel(avatarUrls.get(i), size, size),shareAvatar1);
                } else if (i == 1) {
                    BTViewUtils.setViewVisible(shareAvatar2);
                    loadAvatar(ImageUtils.getFileModel(avatarUrls.get(i), size, size),shareAvatar2);
                } else if (i == 2) {
                    BTViewUtils.setViewVisible(shareAvatar3);
                    loadAvatar(ImageUtils.getFileModel(avatarUrls.get(i), size, size),shareAvatar3);
                }
            }

            // The answer count line is shown only for a positive count, formatted by NumUtils.
            if(questionModel.getAnswerNum()>0) {
                BTViewUtils.setViewVisible(answerNumView);
                answerNumView.setText(getString(R.string.share_answer_num, NumUtils.formatNum(questionModel.getAnswerNum())));
            }
        }
    }

    /**
     * The id travels as a string under "qid", and initWindow parses it back.
     */
    public static Intent buildIntent(Context context, long questionId, boolean questionFrom,String secret){
        Intent intent = new Intent(context,QuestionDetailActivity.class);
        intent.putExtra("qid",String.valueOf(questionId));
        intent.putExtra("secret",secret);
        intent.putExtra("QUESTION_FROM",questionFrom);
        return intent;
    }

    /**
     * recyclerview滑动的距离
     */
    public int getScrollYDistance() {
        // This estimate assumes every row above is as tall as the first visible one. For example,
        // at position 2 with height 300 and top -40 it returns 2*300+40 = 640.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    /**
     * Loads the file into the given view cropped to a circle, falling back to the raw bitmap on
     * out-of-memory.
     */
    private void loadAvatar(FileModel fileModel, final ImageView imageView){
        fileModel.fitType = 2;
        ImageLoader2Utils.loadImage(this, fileModel, new SimpleITarget() {
            @Override
            public void loadResult(Object target, int errorType) {
                setCircleBitmap((android.graphics.Bitmap) target, errorType);
            }

            public void setCircleBitmap(android.graphics.Bitmap bm, int errorType) {
                try {
                    android.graphics.Bitmap bitmap = BitmapUtils.getCircleBitmap(bm, 0);
                    imageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    imageView.setImageBitmap(bm);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_Question_Detail";
    }
}
