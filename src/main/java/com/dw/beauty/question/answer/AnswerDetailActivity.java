/*
 * Shows a question's answers one per page in a vertical pager and keeps a bottom bar for
 * collecting, liking, commenting and sharing in step with whichever answer is showing. The answer
 * id list starts with the opening answer followed by a null entry that stands for a closing page.
 * Batches of further ids come back as messages and are inserted before that entry. The adapter
 * reports page switch requests, loaded details, the question and the first page's movement back
 * here, and each answer's text, first image and author are copied into a share card and share
 * model.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.model.ShareModel;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.PraiseCollectView;
import com.dw.baseconfig.view.scroll.VerticalViewPager;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.AnswerDetailAdapter;
import com.dw.beauty.question.dialog.AddCommentDialog;
import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.beauty.question.dialog.OnShareClickListener;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerIdListModel;
import com.dw.beauty.question.model.AnswerIdModel;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.model.ShareType;
import com.dw.beauty.question.utils.Share;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.SimpleITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging is driven only through the adapter's switch callbacks, because swiping on the pager is
 * turned off in onCreate.
 */
public class AnswerDetailActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * These origin codes are read from the ANSWER_FROM extra and handed to the adapter unchanged;
     * a launch without the extra counts as ANSWER_FROM_HOME.
     */
    public static final int ANSWER_FROM_CREATE = 0;
    public static final int ANSWER_FROM_LIST = 1;
    public static final int ANSWER_FROM_HOME = 2;
    public static final int ANSWER_FROM_URL = 3;
    private CustomToolbar toolbar;
    private TextView titleView;
    private TextView rightTextView;
    private VerticalViewPager viewPager;
    private AnswerDetailAdapter adapter;
    private PraiseCollectView praiseView;
    private PraiseCollectView collectView;
    private PraiseCollectView commentView;
    private TextView shareTextView;
    private View bottomView;

    private View shareView;
    private MonitorTextView shareTitleView;
    private ImageView shareAvatarView;
    private MonitorTextView shareNameView;
    private TextView sharePraiseView;
    private TextView shareCommentView;
    private MonitorTextView shareContentView;

    /**
     * Holds the id of the one id-list request in flight, or 0 when none is pending. Replies with
     * any other id are ignored, and more ids are only requested while this is 0.
     */
    private int pendingRequestId = 0;

    /**
     * Comes from the "aid" string extra; an unparsable or absent value leaves it at 0.
     */
    private long answerId;
    private String answerSecret;
    private QuestionModel questionModel;
    private AnswerDetailModel currentDetail;

    /**
     * The adapter receives this list model, and onCreate makes it share the answerIds list. Ids
     * added to answerIds therefore reach the adapter once notifyDataSetChanged runs.
     */
    private int answerFrom;
    private AnswerIdListModel answerIdListModel = new AnswerIdListModel();
    /**
     * Pager positions map one to one onto this list. Position 0 is the opening answer and the
     * final null entry is the closing page, so the last real answer always sits at size() - 2.
     */
    private List<AnswerIdModel> answerIds = new ArrayList<>();

    /**
     * A single share model is reused for every page and overwritten by updateShareInfo whenever
     * the current answer changes.
     */
    private ShareModel shareModel = new ShareModel();

    @Override
    public void initWindow() {
        super.initWindow();
        // buildIntent stores the id as a String, which is why it is parsed back here instead of
        // being read with getLongExtra.
        try {
            answerId = Long.valueOf(getIntent().getStringExtra("aid"));
        } catch (Exception e) {
            answerId = 0L;
        }
        answerSecret = getIntent().getStringExtra("secret");
        questionModel = getIntent().getParcelableExtra("QUESTION_MODEL");
        answerFrom = getIntent().getIntExtra("ANSWER_FROM", ANSWER_FROM_HOME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);

        // The list is wired in and filled before initWaittingDialog creates the adapter, so the
        // adapter's first pass already sees two pages.
        answerIdListModel.setList(answerIds);
        answerIdListModel.setQuestionModel(questionModel);
        answerIds.add(new AnswerIdModel(answerId, answerSecret));
        // The null entry marks the closing page and has to remain last; the message handler
        // inserts new ids just before it.
        answerIds.add(null);

        shareView = findViewById(R.id.ll_share_view);
        shareTitleView = findViewById(R.id.tv_share_title);
        shareAvatarView = findViewById(R.id.iv_share_avatar);
        shareNameView = findViewById(R.id.tv_share_name);
        sharePraiseView = findViewById(R.id.tv_share_praise);
        shareCommentView = findViewById(R.id.tv_share_comment);
        shareContentView = findViewById(R.id.tv_share_content);

        bottomView = findViewById(R.id.answer_bottom_view);
        toolbar = findViewById(R.id.title_bar);
        toolbar.setRightText(getString(R.string.qa_answer_start), 16)
                .setRightTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setRightTextSize(16)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        // An alpha of 0 means the button is hidden on the first or last page, so
                        // taps there do nothing even though the view still receives them.
                        if(rightTextView.getAlpha() != 0 && questionModel != null) {
                            startActivity(MakeQuestionActivity.buildIntent(AnswerDetailActivity.this, questionModel));
                        }
                    }
                });
        rightTextView = toolbar.getRightText();
        rightTextView.setAlpha(0);

        setupToolbar(toolbar, "");

        collectView = findViewById(R.id.view_collection);
        praiseView = findViewById(R.id.view_praise);
        commentView = findViewById(R.id.view_comment);
        collectView.setImage(R.drawable.selector_collect);
        praiseView.setImage(R.drawable.selector_praise);
        commentView.setImage(R.drawable.ic_comment_black);
        shareTextView = findViewById(R.id.tv_share);
        viewPager = findViewById(R.id.viewpager);
        // Swiping is disabled, so the page changes only when the adapter asks through
        // onSwitchToPre or onSwitchToNext.
        viewPager.setSwipable(false);

        initWaittingDialog();

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The page's detail can still be null if it has not loaded yet. bindDetail then
                // clears currentDetail, the bar's update methods skip their work, and onDetailGet
                // binds the detail once it arrives.
                bindDetail(adapter.getItem(position).getDataModel(), false);
                updateShareInfo(adapter.getItem(position).getDataModel());
                // On the first page the title and right button start hidden and fade in through
                // onQuestionMove. Middle pages show the button, and the closing page hides it and
                // receives the question model.
                if (position == 0) {
                    if (titleView != null) {
                        titleView.setAlpha(0);
                    }
                    if (rightTextView != null) {
                        rightTextView.setAlpha(0);
                    }
                } else if (position == answerIds.size() -1) {
                    if (rightTextView != null) {
                        rightTextView.setAlpha(0);
                    }
                    adapter.getItem(position).setFinishQuestion(questionModel);
                } else {
                    if (rightTextView != null) {
                        rightTextView.setAlpha(1);
                    }
                }
            }
        });

        // When the caller passes no question, the title is set up later in onQuestionGet, which
        // checks for a null titleView.
        if (questionModel != null) {
            toolbar.setTitle(questionModel.getTitle());
            titleView = toolbar.getTitleTextView();
            titleView.setAlpha(0);
            rightTextView.setAlpha(0);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The first batch is requested with the opening answer's id and secret, and the wait
        // dialog stays until the matching reply arrives.
        pendingRequestId = QuestionEngine.singleton().getQuestionMgr().getAnswerDetailList(answerId, answerSecret);
        showWaitDialog();

        collectView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
    }

    /**
     * 一些初始化动作
     */
    private void initWaittingDialog() {
        // Despite its name, this method creates the adapter and registers the callbacks that page
        // the pager and fade the toolbar. It relies on viewPager and answerIdListModel already
        // being set up.
        adapter = new AnswerDetailAdapter(getSupportFragmentManager(), answerIdListModel, answerFrom);
        viewPager.setAdapter(adapter);
        adapter.setOnWantToSwitchListener(new AnswerDetailAdapter.OnWantToSwitchListener() {
            @Override
            public boolean onSwitchToPre(int curPosition) {
                // Returning false tells the adapter that no move happened, so the first page has
                // no page before it.
                if (curPosition == 0) {
                    return false;
                } else {
                    viewPager.setCurrentItem(curPosition - 1, true);
                    // Leaving the closing page for the one before it brings back the bottom bar
                    // that onSwitchToNext hid.
                    BTViewUtils.setViewVisible(bottomView);
                    return true;
                }
            }

            @Override
            public boolean onSwitchToNext(int curPosition) {
                // A list of size 1 would hold only one entry, leaving nowhere to move.
                if (answerIds.size() == 1) {
                    return false;
                }
                // 滑到最后一页
                if (curPosition == answerIds.size() - 1) {
                    return false;
                } else {
                    // 滑到倒数第五个时自动加载更多
                    if (curPosition >= answerIds.size() - 5) {
                        // Example: with 10 loaded ids the list has 12 entries, so positions 7
                        // through 11 pass the check above. A new request starts only if none is
                        // pending and the server reported more. It is anchored on the last real
                        // answer at size() - 2 so that the batch continues after it.
                        if (pendingRequestId == 0 && answerIdListModel.isMore()) {
                            pendingRequestId = QuestionEngine.singleton().getQuestionMgr().getAnswerDetailList(answerIds.get(answerIds.size() - 2).getId(), answerIds.get(answerIds.size() - 2).getSecret());
                        }
                    }
                    viewPager.setCurrentItem(curPosition + 1, true);
                    // 如果滑到最后一页，隐藏bottom
                    if (curPosition + 1 == answerIds.size() - 1) {
                        // The closing page has no answer, so the collect, like, comment and share
                        // bar is hidden there.
                        BTViewUtils.setViewInVisible(bottomView);
                    }
                    return true;
                }
            }
        });
        adapter.setOnQuestionStatusListener(new AnswerDetailAdapter.OnQuestionStatusListener() {
            @Override
            public void onDetailGet(AnswerDetailModel dataModel) {
                // Details load asynchronously per page; a detail is bound here when its page is
                // already current, since onPageSelected may have run before it arrived.
                if (viewPager.getCurrentItem() == dataModel.getPosition()) {
                    bindDetail(dataModel, false);
                    updateShareInfo(dataModel);
                }
            }

            @Override
            public void onQuestionGet(QuestionModel questionModel) {
                // The first question model stays; later pages that report one do not replace it.
                if (AnswerDetailActivity.this.questionModel == null) {
                    AnswerDetailActivity.this.questionModel = questionModel;
                }
                // The toolbar title is set up only once, either here or in onCreate when the
                // intent already carried a question.
                if (titleView == null) {
                    toolbar.setTitle(questionModel.getTitle());
                    titleView = toolbar.getTitleTextView();
                    rightTextView.setAlpha(0);
                    titleView.setAlpha(0);
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            @Override
            public void onQuestionMove(float moveX) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 0) {
                        if (titleView != null) {
                            // The adapter's movement value is mapped to alpha by dividing by 100.
                            // For example, moveX 30 gives alpha 0.3 and moveX 100 makes the title
                            // and button fully opaque.
                            titleView.setAlpha(moveX / 100);
                        }
                        if (rightTextView != null) {
                            rightTextView.setAlpha(moveX / 100);
                        }
                    } else if (viewPager.getCurrentItem() != answerIds.size() - 1) {
                        if (titleView != null) {
                            titleView.setAlpha(1);
                        }
                        if (rightTextView != null) {
                            rightTextView.setAlpha(1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/answer/id/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // Only a reply carrying the id of the pending request is handled. Stale replies,
                // and replies with no request id, are dropped.
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == pendingRequestId) {
                    // Clearing the pending id first allows the next load more to start even when
                    // this reply is an error.
                    pendingRequestId = 0;
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        PeriodRes periodRes = (PeriodRes) msg.obj;
                        AnswerIdListModel answerIdListModel =
                                periodRes.getModel(AnswerIdListModel.class);
                        if (answerIdListModel.getList() != null) {
                            // Inserting at size() - 1 puts the new ids ahead of the trailing null
                            // entry, so the closing page stays last. For example, [A, null] plus
                            // [B, C] becomes [A, B, C, null].
                            answerIds.addAll(answerIds.size() - 1, answerIdListModel.getList());
                        }
                        // The more flag is copied onto the list model the adapter holds rather
                        // than replacing that model, because the adapter and answerIds both depend
                        // on the existing instance.
                        AnswerDetailActivity.this.answerIdListModel.setMore(answerIdListModel.isMore());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Codes below 1000 produce the network exception tip. Higher codes show
                        // the server's error text, or the code itself when that text is empty.
                        if (msg.arg1 < 1000) {
                            CommonUI.showFastTipInfo(AnswerDetailActivity.this,
                                    R.string.empty_prompt_network_exception);
                        } else {
                            if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                                CommonUI.showError(AnswerDetailActivity.this, getErrorInfo(msg));
                            } else {
                                CommonUI.showError(AnswerDetailActivity.this, msg.arg1);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The intent extras written here are the ones initWindow reads back, with the answer id stored
     * as a String so it can be parsed there.
     */
    public static Intent buildIntent(Context context, long answerId, QuestionModel questionModel,
                                     String answerSecret, int answerFrom) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("aid", String.valueOf(answerId));
        intent.putExtra("secret", answerSecret);
        intent.putExtra("QUESTION_MODEL", questionModel);
        intent.putExtra("ANSWER_FROM", answerFrom);
        return intent;
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int vId = v.getId();
        if (vId == R.id.view_collection) {
            if (currentDetail != null && currentDetail.getAnswer() != null) {
                // The flag is flipped and the count adjusted locally before the request is sent.
                // The bar updates at once and does not wait for the server's reply.
                currentDetail.getAnswer().setCollect(!currentDetail.getAnswer().isCollect());
                if (currentDetail.getAnswer().isCollect()) {
                    // The second argument, 1, is the same value passed with the answer id to the
                    // like and comment calls in this class.
                    QuestionEngine.singleton().getQuestionMgr().addCollect(currentDetail.getAnswer().getId(), 1);
                    currentDetail.getAnswer().setCollectNum(currentDetail.getAnswer().getCollectNum() + 1);
                } else {
                    QuestionEngine.singleton().getQuestionMgr().deleteCollect(currentDetail.getAnswer().getId(), 1);
                    currentDetail.getAnswer().setCollectNum(currentDetail.getAnswer().getCollectNum() - 1);
                }
                // Passing true tells setSelected that the change came from a tap, while page binds
                // pass false.
                updateCollectView(true);
            }
        } else if (vId == R.id.view_praise) {
            if (currentDetail != null && currentDetail.getAnswer() != null) {
                // Liking uses the same local toggle-then-request pattern as collecting, with the
                // like count moved by one each way.
                currentDetail.getAnswer().setLike(!currentDetail.getAnswer().isLike());
                if (currentDetail.getAnswer().isLike()) {
                    QuestionEngine.singleton().getQuestionMgr().answerPraise(currentDetail.getAnswer().getId(), 1);
                    currentDetail.getAnswer().setLikeNum(currentDetail.getAnswer().getLikeNum() + 1);
                } else {
                    QuestionEngine.singleton().getQuestionMgr().answerPraiseCancel(currentDetail.getAnswer().getId(), 1);
                    currentDetail.getAnswer().setLikeNum(currentDetail.getAnswer().getLikeNum() - 1);
                }
                updatePraiseView(true);
            }
        } else if (vId == R.id.view_comment) {
            showCommentDialog();
        } else if (vId == R.id.tv_share) {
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

    private void showCommentDialog() {
        if (currentDetail != null && currentDetail.getAnswer() != null) {
            AnswerModel answerModel = currentDetail.getAnswer();
            // An answer with zero or fewer comments opens the add-comment dialog directly.
            // Otherwise the popup opens with the answer's id and comment count.
            boolean isFakeFirst = (answerModel.getCommentNum() <= 0);

            if (isFakeFirst) {
                AddCommentDialog addCommentDialog = AddCommentDialog.newInstance(answerModel.getId(), 1, null);
                addCommentDialog.setFromCommentList(false);
                addCommentDialog.show(getSupportFragmentManager(), "AddCommentDialog");
            } else {

                new CommentPopupView(this)
                        .setStringData(
                                answerModel.getId(),
                                1,
                                answerModel.getCommentNum(),
                                isFakeFirst
                        )
                        .show();
            }
        }
    }

    /**
     * currentDetail is the answer that the collect, like and comment handlers act on, so it has to
     * be rebound whenever the visible page or its loaded detail changes.
     */
    private void bindDetail(AnswerDetailModel dataModel, boolean click) {
        currentDetail = dataModel;
        updateCollectView(click);
        updatePraiseView(click);
    }

    private void updateCollectView(boolean click) {
        if (currentDetail != null && currentDetail.getAnswer() != null) {
            AnswerModel answer = currentDetail.getAnswer();
            collectView.setSelected(answer.isCollect(), click);
            collectView.setNum(answer.getCollectNum());
            // The comment count is refreshed here along with the collect state, so a collect tap
            // also redraws the comment number.
            commentView.setNum(answer.getCommentNum());
        }
    }

    private void updatePraiseView(boolean click) {
        if (currentDetail != null && currentDetail.getAnswer() != null) {
            praiseView.setSelected(currentDetail.getAnswer().isLike(), click);
            praiseView.setNum(currentDetail.getAnswer().getLikeNum());
        }
    }

    /**
     * The parameter hides the currentDetail field, so everything in this method reads the detail
     * it was given, which may belong to the page just loaded.
     */
    private void updateShareInfo(AnswerDetailModel currentDetail) {
        if (currentDetail != null && currentDetail.getAnswer() != null) {
            FileModel shareImageFileModel = null;
            StringBuilder sb = new StringBuilder();

            List<ContentData> dataList = currentDetail.getAnswer().getContentDataList();
            // Text items are joined without any separator to form the share content. Only the
            // first image item becomes the share image, for example [text "a", image X, text "b",
            // image Y] gives "ab" and X.
            for (ContentData contentData : dataList) {
                // 0: text, 1: image
                if (contentData.getType() == 0) {
                    sb.append(contentData.getData());
                }
                if (contentData.getType() == 1 && shareImageFileModel == null) {
                    shareImageFileModel = contentData.getFile();
                }
            }

            // Without a question the share title is not set here and keeps whatever value it
            // already had.
            if (currentDetail.getQuestion() != null) {
                shareModel.setShareTitle(currentDetail.getQuestion().getTitle());
            }
            shareModel.setShareContent(sb.toString());
            // The share type is always 1 for an answer, and the URL comes from the answer itself.
            shareModel.setShareType(1);
            shareModel.setShareUrl(currentDetail.getAnswer().getShareUrl());

            shareTitleView.setBTText(shareModel.getShareTitle());
            shareNameView.setBTTextSmall(getString(R.string.share_answer_name, currentDetail.getAnswer().getUserName()));
            sharePraiseView.setText(getString(R.string.qa_like_num, NumUtils.formatNum(currentDetail.getAnswer().getLikeNum())));
            shareCommentView.setText(getString(R.string.qa_comment_num, NumUtils.formatNum(currentDetail.getAnswer().getCommentNum())));
            shareContentView.setBTText(shareModel.getShareContent());

            // The avatar is requested at 40dp square to match the share card.
            FileModel shareAvatarFileModel = ImageUtils.getFileModel(
                    currentDetail.getAnswer().getUserAvatar(),
                    ScreenUtils.dp2px(this, 40),
                    ScreenUtils.dp2px(this, 40)
            );
            shareAvatarFileModel.fitType = 2;
            ImageLoader2Utils.loadImage(shareAvatarView.getContext(), shareAvatarFileModel, R.drawable.ic_placeholder_avatar, new SimpleITarget() {
                @Override
                public void loadResult(Object result, int loadedFlag) {
                    setAvatarBitmap((Bitmap) result, loadedFlag);
                }

                public void setAvatarBitmap(Bitmap result, int loadedFlag) {
                    try {
                        // The avatar is cropped to a circle. If that runs out of memory the square
                        // bitmap is shown instead, so the card still has an avatar.
                        shareAvatarView.setImageBitmap(BitmapUtils.getCircleBitmap(result, 0));
                    } catch (OutOfMemoryError e) {
                        shareAvatarView.setImageBitmap(result);
                        e.printStackTrace();
                    }
                }

                @Override
                public void loadPlaceholder(Drawable placeholderDrawable, int loadedFlag) {
                    super.loadPlaceholder(placeholderDrawable, loadedFlag);
                    shareAvatarView.setImageDrawable(placeholderDrawable);
                }

                @Override
                public void loadError(Drawable errorDrawable, int loadedFlag) {
                    super.loadError(errorDrawable, loadedFlag);
                    shareAvatarView.setImageDrawable(errorDrawable);
                }
            });

            // The previous answer's image is cleared first, so the share model never pairs this
            // answer with another answer's bitmap. The new bitmap is only set after its load
            // finishes, so sharing before then goes out without an image.
            shareModel.setShareBitmap(null);
            if (shareImageFileModel != null) {
                ImageLoader2Utils.loadImage(this, shareImageFileModel, new SimpleITarget() {
                    @Override
                    public void loadResult(Object result, int loadedFlag) {
                        saveShareBitmap((Bitmap) result, loadedFlag);
                    }

                    public void saveShareBitmap(Bitmap result, int loadedFlag) {
                        shareModel.setShareBitmap(result);
                    }
                });
            }
        }
    }

    /**
     * The returned name identifies this screen to the base activity's getPageName hook.
     */
    @Override
    public String getPageName() {
        return "Beauty_Answer";
    }
}
