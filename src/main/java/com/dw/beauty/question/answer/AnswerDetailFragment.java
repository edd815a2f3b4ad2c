/*
 * A pager page that shows one answer to a question: the answer text, an image grid and the latest
 * comments, plus a question header on the first page and a preview of the next answer on pages
 * that have one. The owner calls initData with the page index, the shared list of sibling pages
 * and the answer id list, and initData starts the request. The "/beauty/answer/get" receiver
 * accepts only the reply whose requestId matches and then renders it through showDetail.
 * showDetail passes this answer to the page before it through setSecondData, so each page's
 * preview is filled by the page after it. Pulling down or up on the refresh layout asks
 * switchListener to move to the previous or next page, and comment add or delete broadcasts for
 * this answer either re-request the detail or adjust the comment count locally.
 */
package com.dw.beauty.question.answer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.AnswerDetailAdapter;
import com.dw.beauty.question.adapter.DetailCommentAdapter;
import com.dw.beauty.question.adapter.DetailImageAdapter;
import com.dw.beauty.question.dialog.AddCommentDialog;
import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerIdListModel;
import com.dw.beauty.question.model.AnswerIdModel;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.view.refresh.AnswerDetailFooter;
import com.dw.beauty.question.view.refresh.AnswerDetailHeader;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Showing a detail answer data
 */
public class AnswerDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Its header and footer stand for moving between answers rather than reloading. Pull-down and
     * pull-up are passed to switchListener, and initWaittingDialog turns each one on or off
     * according to position and count.
     */
    private SmartRefreshLayout refreshLayout;

    //Answer-detail view
    private RecyclerView commentList;
    /**
     * The image and comment adapters are built over the list fields below. Those lists are cleared
     * and refilled in place and the adapters are then notified, so the list objects must never be
     * replaced.
     */
    private DetailImageAdapter questionImageAdapter;
    private DetailImageAdapter answerImageAdapter;
    private DetailCommentAdapter commentAdapter;

    //Answer data list
    private AnswerDetailModel detailModel;
    /**
     * The answer that the page at position + 1 hands over through setSecondData for the
     * next-answer preview.
     */
    private AnswerModel secondAnswer;
    /**
     * Sibling pages shared with the owner and indexed by position; showDetail uses it to reach the
     * page at position - 1.
     */
    private List<AnswerDetailFragment> fragments;
    private QuestionModel questionModel;

    /**
     * Id returned by getAnswerDetail for the request in flight. A reply is handled only when its
     * id is non-zero and equal to this value, and the field is then reset to 0 so later copies are
     * ignored. Example: a request returns 7, the reply carrying 7 is shown, and a second reply
     * carrying 7 is dropped.
     */
    private int requestId = 0;    //the id to distinct request

    /**
     * When this is 1, tapping the answer count finishes the activity with RESULT_OK instead of
     * opening the question detail.
     */
    private int pageCount;
    private AnswerDetailAdapter.OnWantToSwitchListener switchListener;
    private AnswerDetailAdapter.OnQuestionStatusListener statusListener;
    /**
     * Index of this page among count pages. It decides whether the question header, pull-down,
     * pull-up and the next-answer preview are shown.
     */
    private int position;
    private int count;
    /**
     * Height in pixels of the top bars, computed in onActivityCreated and subtracted from the
     * screen height for the first answer's minimum height.
     */
    private int contentMinHeight;

    /**
     * Backing list of commentAdapter, refilled from detailModel by showComments.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * The question grid is filled only once by showQuestion. The answer grid is rebuilt on each
     * showDetail.
     */
    private List<FileModel> questionImages = new ArrayList<>();
    private List<FileModel> answerImages = new ArrayList<>();

    /**
     * Id of the answer this page shows. It is reused for reload and for re-requests after comment
     * changes.
     */
    private AnswerIdModel currentAnswerId;

    private View answerFinishView;
    private MonitorTextView questionTitleView;
    private MonitorTextView questionDescView;
    private MonitorTextView nameView;
    private MonitorTextView contentTextView;
    private MonitorTextView secondNameView;
    private MonitorTextView secondContentView;
    private MonitorTextView answerFinishTitleView;
    private TextView answerTimeView;
    private TextView secondAnswerTimeView;
    private TextView answerNumView;
    private TextView commentTitleView;
    private TextView emptyPromptView;

    private ImageView avatarView;
    private ImageView secondAvatarView;
    private ImageView commentAvatarView;

    private CardView questionImageCard;
    private CardView answerImageCard;
    private RecyclerView questionImageList;
    private RecyclerView answerImageList;

    private NestedScrollView scrollView;

    private View questionView;
    private View firstAnswerView;
    private View contentView;
    private View secondAnswerView; //next answer
    private View commentAllView;
    private View netErrorView;
    private View emptyView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AnswerDetailFragment.
     */
    public static AnswerDetailFragment newInstance() {
        // The bundle stays empty; all of the page's data arrives later through initData.
        Bundle args = new Bundle();
        AnswerDetailFragment fragment = new AnswerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // A view already held by the base class in rootView is returned as is, so the layout is
        // inflated only the first time.
        if (rootView == null) {
            view = inflater.inflate(R.layout.fragment_answer_detail, container, false);
        } else {
            view = rootView;
        }
        return view;
    }


    @Override
    public String getPageName() {
        return "Beauty_Answer_Detail";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sum of the title bar height, 50dp and the window's top offset. Example: a 132px bar,
        // 50dp at density 3 (150px) and a 72px top give 354px, so on a 2340px screen the first
        // answer is at least 1986px tall.
        contentMinHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height) + ScreenUtils.dp2px(getContext(), 50.0F) + WindowInfo.getInstance().getWindowTop();
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        firstAnswerView = findViewById(R.id.first_answer_view);
        questionView = findViewById(R.id.question_view);
        secondAnswerView = findViewById(R.id.second_answer_view);
        commentAllView = findViewById(R.id.fl_comment_all);

        questionTitleView = (MonitorTextView) findViewById(R.id.tv_question_title);
        questionImageCard = (CardView) findViewById(R.id.cv_content_image_title);
        questionImageList = (RecyclerView) findViewById(R.id.rv_content_title);
        contentView = findViewById(R.id.content_view);
        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        answerFinishView = findViewById(R.id.ll_answer_finish_view);

        emptyPromptView = (TextView) findViewById(R.id.tv_empty_prompt);
        answerFinishTitleView = (MonitorTextView) findViewById(R.id.tv_answer_finish_title);
        questionDescView = (MonitorTextView) findViewById(R.id.tv_question_desc);
        answerNumView = (TextView) findViewById(R.id.tv_answer_num);
        commentTitleView = (TextView) findViewById(R.id.tv_comment_title);
        commentList = (RecyclerView) findViewById(R.id.rv_comment);


        // The answer block fills at least the screen area below those bars, even when the answer
        // itself is short.
        firstAnswerView.setMinimumHeight(ScreenUtils.getScreenHeight(getContext()) - contentMinHeight);

        nameView = (MonitorTextView) findViewById(R.id.tv_name);
        secondNameView = (MonitorTextView) findViewById(R.id.tv_name_second);
        answerTimeView = (TextView) findViewById(R.id.tv_answer_time);
        secondAnswerTimeView = (TextView) findViewById(R.id.tv_answer_time_second);
        contentTextView = (MonitorTextView) findViewById(R.id.tv_content);
        secondContentView = (MonitorTextView) findViewById(R.id.tv_content_second);

        commentAvatarView = (ImageView) findViewById(R.id.iv_avatar_comment);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        secondAvatarView = (ImageView) findViewById(R.id.iv_avatar_second);

        answerImageCard = (CardView) findViewById(R.id.cv_content_image);
        answerImageList = (RecyclerView) findViewById(R.id.rv_content);

        // The image grids sit inside the NestedScrollView; with nested scrolling off, the outer
        // view does all the scrolling.
        questionImageList.setNestedScrollingEnabled(false);
        answerImageList.setNestedScrollingEnabled(false);

        questionImageList.addItemDecoration(new GridItemDecoration(5));
        answerImageList.addItemDecoration(new GridItemDecoration(5));
        // Both adapters wrap the field lists directly, so later clear and add calls on those lists
        // are what the grids display.
        questionImageList.setAdapter(questionImageAdapter = new DetailImageAdapter(questionImages, 16, true));
        answerImageList.setAdapter(answerImageAdapter = new DetailImageAdapter(answerImages, 16, true));

        questionImageAdapter.setEnableLargeImage(true);
        answerImageAdapter.setEnableLargeImage(true);
        // Question images are limited in number and answer images are not; this is the only
        // setting in which the two grids differ.
        questionImageAdapter.setLimitNum(true);
        answerImageAdapter.setLimitNum(false);
        refreshLayout.setRefreshHeader(new AnswerDetailHeader(refreshLayout.getContext()));
        refreshLayout.setRefreshFooter(new AnswerDetailFooter(refreshLayout.getContext()));
        // With auto load-more off, reaching the bottom does not switch answers; the user has to
        // pull.
        refreshLayout.setEnableAutoLoadMore(false);
        // Sets which pulls are allowed and whether the preview is shown. It must run after
        // refreshLayout and secondAnswerView have been found above.
        initWaittingDialog();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (switchListener != null) {
                    // onSwitchToNext reports whether the switch happened. On success the footer
                    // closes after 100ms and the page scrolls back to the top after 1010ms.
                    // Otherwise the footer closes at once.
                    if (switchListener.onSwitchToNext(position)) {
                        refreshLayout.finishLoadMore(100);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        }, 1010);
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (switchListener != null) {
                    // After a successful switch to the previous answer, the header closes after
                    // 100ms and the page scrolls to the top on the next frame.
                    if (switchListener.onSwitchToPre(position)) {
                        refreshLayout.finishRefresh(100);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the first page carries the question header, so only that page reports its
                // scroll offset to statusListener.
                if (position == 0 && statusListener != null) statusListener.onQuestionMove(scrollY);
            }
        });
        // Runs last because it uses the views found above and calls showQuestion.
        bindViews();
    }

    /**
     * Despite its name, this sets up the refresh layout and not a dialog. Position 0 disables
     * pull-down. The last page disables pull-up and hides the preview. The second-to-last page
     * allows pull-up but hides the preview. Example with count 5: pages 0 to 2 show the preview,
     * page 3 hides it, and page 4 also blocks pull-up.
     */
    private void initWaittingDialog() {
        if (position == 0) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        if (position == count - 1) {
            BTViewUtils.setViewGone(secondAnswerView);
            refreshLayout.setEnableLoadMore(false);
        } else if (position == count - 2) {
            BTViewUtils.setViewGone(secondAnswerView);
            refreshLayout.setEnableLoadMore(true);
        } else {
            BTViewUtils.setViewVisible(secondAnswerView);
            refreshLayout.setEnableLoadMore(true);
        }
    }


    private void bindViews() {
        findViewById(R.id.tv_answer_start).setOnClickListener(this);
        findViewById(R.id.tv_answer_finish_start).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        secondAvatarView.setOnClickListener(this);
        commentAvatarView.setOnClickListener(this);
        commentAllView.setOnClickListener(this);
        answerNumView.setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.tv_comment_start).setOnClickListener(this);
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(new LinearLayoutManager(commentList.getContext()));
        // Tapping a comment row opens the full comment popup rather than the input dialog.
        commentList.setAdapter(commentAdapter = new DetailCommentAdapter(comments, 0L, 0));
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                showCommentInput(false);
            }
        });
        // Covers the case where initData ran before the views existed and so could not draw the
        // header itself.
        showQuestion();

        // Avatar of the signed-in user for the comment entry row, requested as a 40dp square.
        FileModel fileModel = ImageUtils.getFileModel(BTEngine.singleton().getUserData().getAvatar(), ScreenUtils.dp2px(commentAvatarView.getContext(), 40.0F), ScreenUtils.dp2px(commentAvatarView.getContext(), 40.0F));
        fileModel.fitType = 2;
        ImageLoader2Utils.loadImage(commentAvatarView.getContext(), fileModel, R.drawable.ic_placeholder_avatar, new ITarget<Bitmap>() {
            @Override
            public void loadResult(Bitmap result, int extra) {

                // Making the circular crop needs another bitmap. If memory runs out, the uncropped
                // bitmap is shown instead.
                try {
                    commentAvatarView.setImageBitmap(BitmapUtils.getCircleBitmap(result, 0));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    commentAvatarView.setImageBitmap(result);
                }
            }

            @Override
            public void loadPlaceholder(Drawable placeholder, int extra) {
                commentAvatarView.setImageDrawable(placeholder);
            }

            @Override
            public void loadError(Drawable error, int extra) {
                commentAvatarView.setImageDrawable(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click is logged before it is dispatched on the view id.
        AopLog.autoLog(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_avatar) {
            if (detailModel != null && detailModel.getAnswer() != null)
                v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), detailModel.getAnswer().getUid()));
        } else if (viewId == R.id.iv_avatar_second) {
        } else if (viewId == R.id.iv_avatar_comment) {
            v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), BTEngine.singleton().getUID()));
        } else if (viewId == R.id.tv_answer_start) {
            if (questionModel != null)
                v.getContext().startActivity(MakeQuestionActivity.buildIntent(v.getContext(), questionModel));
        } else if (viewId == R.id.tv_answer_num) {
            // With a single page the activity closes with RESULT_OK. Otherwise the question detail
            // is opened with the question's id and secret, and nothing happens if the question is
            // still unknown.
            if (pageCount == 1) {
                if (getActivity() != null)
                    getActivity().setResult(Activity.RESULT_OK);
                finish();
            } else if (questionModel != null)
                v.getContext().startActivity(QuestionDetailActivity.buildIntent(v.getContext(), questionModel.getId(), false, questionModel.getSecret()));
        } else if (viewId == R.id.tv_comment_start) {
            showCommentInput(true);
        } else if (viewId == R.id.fl_comment_all) {
            showCommentInput(false);
        } else if (viewId == R.id.tv_reload) {
            // Reissues the request for the stored id. The wait dialog is closed by the receiver
            // once the matching reply arrives.
            requestDetail(currentAnswerId);
            showWaitDialog();
        } else if (viewId == R.id.tv_answer_finish_start) {
            if (questionModel != null)
                startActivity(MakeQuestionActivity.buildIntent(v.getContext(), questionModel));
        }
    }

    /**
     * true opens AddCommentDialog for this answer's id with type 1. false opens CommentPopupView
     * with the answer's comment count. Nothing happens until the detail has an answer and the
     * fragment has a context.
     */
    private void showCommentInput(boolean isWantToInputComment) {
        if (detailModel == null || detailModel.getAnswer() == null || getContext() == null)
            return;
        if (isWantToInputComment) {
            AddCommentDialog dialog = AddCommentDialog.newInstance(detailModel.getAnswer().getId(), 1, null);
            dialog.setFromCommentList(false);
            dialog.show(getChildFragmentManager(), "AddCommentDialog");
        } else {
            new CommentPopupView(getContext())
                    .setStringData(detailModel.getAnswer().getId(), 1, detailModel.getAnswer().getCommentNum(), isWantToInputComment )
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the answer grid cannot take focus.
        answerImageList.setFocusable(false);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Receives answer-detail replies, which may belong to other pages. Only the reply for this
        // page's own pending request gets past the check below.
        registerMessageReceiver("/beauty/answer/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                // A zero id, or one from another page or from an older request, is ignored.
                if (id == 0 || id != requestId) return;
                requestId = 0;
                hideWaitDialog();
                if (isMessageOK(msg)) {
                    BTViewUtils.setViewGone(netErrorView);
                    BTViewUtils.setViewGone(emptyView);
                    PeriodRes response = (PeriodRes) msg.obj;
                    detailModel = response.getModel(AnswerDetailModel.class);
                    if (detailModel != null) {
                        // The model is stamped with this page's index before listeners see it in
                        // showDetail.
                        detailModel.setPosition(position);
                    }
                    showDetail();
                } else {
                    BTViewUtils.setViewInVisible(contentView);
                    // Codes below 1000 are taken as network failures and only a toast is shown.
                    // 30001 and 30002 show the empty view with the server's text and return before
                    // the net-error view appears. Other codes show the server text, or the code
                    // when there is no text, and then the net-error view.
                    if (msg.arg1 < 1000) CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                    else {
                        if (msg.arg1 == 30001 || msg.arg1 == 30002) {
                            BTViewUtils.setViewVisible(emptyView);
                            emptyPromptView.setText(getErrorInfo(msg));
                            return;
                        }
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) CommonUI.showError(getContext(), getErrorInfo(msg));
                        else CommonUI.showError(getContext(), msg.arg1);
                    }
                    BTViewUtils.setViewVisible(netErrorView);
                }
            }
        });

        // Any successful comment add for this answer triggers a full re-request, so the count and
        // the shown comments both come from the server.
        registerMessageReceiver("/beauty/comment/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                if (id == 0 || !isMessageOK(msg)) return;
                long itemId = data.getLong("itemId");
                if (detailModel == null) return;
                AnswerModel answerTmp = detailModel.getAnswer();
                if (null != answerTmp && answerTmp.getId() == itemId) {
                    if (currentAnswerId != null) {
                        requestDetail(currentAnswerId);
                    }
                }
            }
        });

        // If the deleted comment is among the comments shown, the detail is requested again.
        // Otherwise the count is lowered locally and the page is redrawn. Example: 5 comments with
        // 2 listed, and deleting an unlisted one gives 4 with no request.
        registerMessageReceiver("/beauty/comment/del", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                if (id == 0 || !isMessageOK(msg)) return;
                long itemId = data.getLong("itemId");
                long commentId = data.getLong("commentId");
                if (detailModel == null) return;
                AnswerModel answerTmp = detailModel.getAnswer();
                if (null != answerTmp && answerTmp.getId() == itemId) {
                    List<CommentModel> comments = detailModel.getCommentList();
                    if (null != comments) {
                        for (CommentModel comment : comments) {
                            if (null != comment && commentId == comment.getId()) {
                                if (currentAnswerId != null)
                                    requestDetail(currentAnswerId);
                                return;
                            }
                        }
                    }
                    answerTmp.setCommentNum(answerTmp.getCommentNum() - 1);
                    showDetail();
                }
            }
        });
    }

    // show data from model
    private void showDetail() {
        // Does nothing when no detail has arrived. An answer of null means the answer was deleted,
        // and the delete hint is shown instead.
        if (detailModel != null) {
            BTViewUtils.setViewVisible(contentView);
            if (statusListener != null) statusListener.onDetailGet(detailModel);
            AnswerModel answerModel = detailModel.getAnswer();
            if (answerModel != null) {
                //show answer content
                nameView.setBTTextSmall(answerModel.getUserName());
                answerTimeView.setText(TimeUtils.getTimeSpan(answerTimeView.getContext(), answerModel.getCreateTime()));

                List<ContentData> answerContentData = answerModel.getContentDataList();
                // Cleared first so that an answer without a text item does not keep the text drawn
                // earlier.
                contentTextView.setBTTextSmall("");
                if (answerContentData != null) {
                    for (ContentData data : answerContentData) {
                        // Only the first item of type 0 becomes the body text; later text items
                        // are skipped.
                        if (data.getType() == 0) {
                            contentTextView.setBTTextSmall(data.getData());
                            break;
                        }
                    }
                    // Items of type 1 that carry a file become the grid images, in list order.
                    answerImages.clear();
                    for (ContentData data : answerContentData) {
                        if (data.getType() == 1 && data.getFile() != null)
                            answerImages.add(data.getFile());
                    }
                    int imageCount = answerImages.size();
                    if (imageCount > 0) {

                        BTViewUtils.setViewVisible(answerImageCard);
                        // The column count is the image count capped at 3. Example: 2 images give
                        // 2 columns, and 7 give 3 columns across 3 rows.
                        if (imageCount < 3) {
                            answerImageList.setLayoutManager(new GridLayoutManager(answerImageList.getContext(), imageCount));
                        } else {
                            answerImageList.setLayoutManager(new GridLayoutManager(answerImageList.getContext(), 3));
                        }
                        answerImageAdapter.notifyDataSetChanged();
                    }
                }
                // Hands this answer to the page before it as that page's next-answer preview. The
                // checks guard the shared list against a short length or an empty slot.
                if (position > 0 && fragments.size() > position - 1 && fragments.get(position - 1) != null) {
                    fragments.get(position - 1).setSecondData(answerModel);
                }
                // Avatar of the answer's author, requested as a 40dp square and cropped to a
                // circle in the same way as the comment avatar.
                FileModel fileModel = ImageUtils.getFileModel(answerModel.getUserAvatar(), ScreenUtils.dp2px(getContext(), 40.0F), ScreenUtils.dp2px(getContext(), 40.0F));
                fileModel.fitType = 2;
                ImageLoader2Utils.loadImage(getContext(), fileModel, R.drawable.ic_placeholder_avatar, new ITarget<Bitmap>() {
                    @Override
                    public void loadResult(Bitmap result, int extra) {

                        try {
                            avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(result, 0));
                        } catch (OutOfMemoryError e) {
                            avatarView.setImageBitmap(result);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loadPlaceholder(Drawable placeholder, int extra) {
                        avatarView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void loadError(Drawable error, int extra) {
                        avatarView.setImageDrawable(error);
                    }
                });
            } else {
                BTViewUtils.setViewInVisible(contentView);
                BTViewUtils.setViewVisible(emptyView);
                emptyPromptView.setText(R.string.qa_answer_delete_hint);
            }
            if (detailModel.getQuestion() != null) {
                if (statusListener != null)
                    statusListener.onQuestionGet(detailModel.getQuestion());
                // The question from the reply is adopted only when initData supplied none, and the
                // header is then drawn from it.
                if (questionModel == null) {
                    questionModel = detailModel.getQuestion();
                    showQuestion();
                }
            }
            showComments();
        }

    }

    /**
     * Runs only when the reply carries a comment list. The title shows the answer's total comment
     * count, and the "all" link appears when that total exceeds 2, so the total can be larger than
     * the number of comments listed.
     */
    private void showComments() {
        if (detailModel == null) return;
        if (null != detailModel.getCommentList()) {
            comments.clear();
            comments.addAll(detailModel.getCommentList());
            commentAdapter.notifyDataSetChanged();
            if (comments.size() > 0) {
                BTViewUtils.setViewVisible(commentList);
                if (detailModel.getAnswer() != null) {
                    commentTitleView.setText(commentTitleView.getContext().getString(R.string.qa_detail_comment_num, NumUtils.formatNum(detailModel.getAnswer().getCommentNum())));
                    if (detailModel.getAnswer().getCommentNum() > 2) {
                        BTViewUtils.setViewVisible(commentAllView);
                    } else {
                        BTViewUtils.setViewGone(commentAllView);
                    }
                }
            } else {
                BTViewUtils.setViewGone(commentList);
                commentTitleView.setText(R.string.qa_comment);
            }
        }
    }

    /**
     * Called by the owner for each page. model.getList() must have an entry at position, and a
     * null entry stops the call before anything is reset. It hides the image, description,
     * comment, finish and content areas, starts the request, and reapplies the pull settings and
     * header when the view already exists.
     */
    public void initData(int position, List<AnswerDetailFragment> fragments, AnswerIdListModel model, int pageCount, int count) {
        this.position = position;
        this.fragments = fragments;
        this.pageCount = pageCount;
        this.count = count;
        this.questionModel = model.getQuestionModel();
        AnswerIdModel answerIdModel = model.getList().get(position);
        if (answerIdModel == null) return;
        currentAnswerId = answerIdModel;

        BTViewUtils.setViewGone(answerImageCard);
        BTViewUtils.setViewGone(questionDescView);
        BTViewUtils.setViewGone(commentList);
        BTViewUtils.setViewGone(commentAllView);
        BTViewUtils.setViewGone(answerFinishView);
        BTViewUtils.setViewInVisible(contentView);
        requestDetail(answerIdModel);
        if (rootView != null) {
            initWaittingDialog();
            showQuestion();
        }
    }

    /**
     * Replaces requestId with the new id, so a reply to any earlier request is dropped by the
     * receiver.
     */
    private void requestDetail(AnswerIdModel answerIdModel) {
        if (answerIdModel != null)
            requestId = QuestionEngine.singleton().getQuestionMgr().getAnswerDetail(answerIdModel.getId(), answerIdModel.getSecret());
    }

    /**
     * The question header appears only on page 0 and is hidden on every other page.
     */
    private void showQuestion() {
        if (position == 0) {
            BTViewUtils.setViewVisible(questionView);
            if (questionModel != null) {
                questionTitleView.setBTText(questionModel.getTitle());
                List<ContentData> contentDataList = questionModel.getContentDataList();
                if (contentDataList != null) {
                    for (ContentData data : contentDataList) {
                        if (data.getType() == 0) {
                            // Only the first text item of the question becomes its description,
                            // and the description is made visible only when such an item exists.
                            questionDescView.setBTTextSmall(data.getData());
                            questionDescView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    // The question images are collected only while the list is empty, so repeated
                    // calls from onActivityCreated, initData and showDetail add nothing twice.
                    if (questionImages.size() == 0) {

                        for (ContentData data : contentDataList) {
                            if (data.getType() == 1 && data.getFile() != null) {
                                FileModel fileModel = data.getFile();
                                questionImages.add(fileModel);
                            }
                        }

                        int imageCount = questionImages.size();
                        if (imageCount > 0) {
                            BTViewUtils.setViewVisible(questionImageCard);

                            if (imageCount < 3) {
                                questionImageList.setLayoutManager(new GridLayoutManager(questionImageList.getContext(), imageCount));
                            } else {
                                questionImageList.setLayoutManager(new GridLayoutManager(questionImageList.getContext(), 3));
                            }
                            questionImageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The total is shown only when there is more than one answer.
                if (questionModel.getAnswerNum() > 1) {
                    String answerNum = NumUtils.formatNum(questionModel.getAnswerNum());
                    String text = answerNumView.getContext().getString(R.string.qa_answer_num_total, answerNum);
                    // The span covers the first place where the formatted number appears in the
                    // localized text. Example: if answerNum were "12" and the text "12 answers",
                    // the number "12" would be colored over indices 0 to 2.
                    int index = text.indexOf(answerNum);

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(answerNumView.getContext(), R.color.textNormalColor)), index, index + answerNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    answerNumView.setText(ssb);
                    answerNumView.setVisibility(View.VISIBLE);
                } else {
                    answerNumView.setVisibility(View.GONE);
                }
            }
        } else {
            BTViewUtils.setViewGone(questionView);
        }
    }

    /**
     * The finish view is shown even when model is null. The title is filled only when there is a
     * model and the view has been bound.
     */
    public void setFinishQuestion(QuestionModel model) {
        questionModel = model;
        BTViewUtils.setViewVisible(answerFinishView);
        if (model == null) return;
        if (answerFinishTitleView != null) answerFinishTitleView.setBTText(model.getTitle());
    }

    /**
     * Called by the page at position + 1 from its showDetail, and expects this page's views to be
     * bound already. The preview uses the first text item and a circular 40dp avatar. Whether the
     * preview is visible is decided separately by initWaittingDialog.
     */
    public void setSecondData(AnswerModel answerModel) {
        this.secondAnswer = answerModel;
        if (answerModel != null) {
            secondNameView.setBTTextSmall(answerModel.getUserName());
            secondAnswerTimeView.setText(TimeUtils.getTimeSpan(secondAnswerTimeView.getContext(), answerModel.getCreateTime()));
            List<ContentData> contentDataList = answerModel.getContentDataList();
            secondContentView.setBTTextSmall("");
            if (contentDataList != null) {
                for (ContentData data : contentDataList) {
                    if (data.getType() == 0) {
                        secondContentView.setBTTextSmall(data.getData());
                        break;
                    }
                }
            }

            FileModel fileModel = ImageUtils.getFileModel(answerModel.getUserAvatar(), ScreenUtils.dp2px(getContext(), 40.0F), ScreenUtils.dp2px(getContext(), 40.0F));
            fileModel.fitType = 2;
            ImageLoader2Utils.loadImage(getContext(), fileModel, R.drawable.ic_placeholder_avatar, new ITarget<Bitmap>() {
                @Override
                public void loadResult(Bitmap result, int extra) {

                    try {
                        secondAvatarView.setImageBitmap(BitmapUtils.getCircleBitmap(result, 0));
                    } catch (OutOfMemoryError e) {
                        secondAvatarView.setImageBitmap(result);
                        e.printStackTrace();
                    }

                }

                @Override
                public void loadPlaceholder(Drawable placeholder, int extra) {
                    secondAvatarView.setImageDrawable(placeholder);
                }

                @Override
                public void loadError(Drawable error, int extra) {
                    secondAvatarView.setImageDrawable(error);
                }
            });
        }
    }

    /**
     * Last detail received, or null before the first successful reply.
     */
    public AnswerDetailModel getDataModel() {
        return detailModel;
    }

    /**
     * The listener decides whether a pull actually moves to another answer and reports the result
     * back through its return value.
     */
    public void setOnWantToSwitchListener(AnswerDetailAdapter.OnWantToSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Receives the detail, the question and, on page 0, the scroll offset.
     */
    public void setOnQuestionStatusListener(AnswerDetailAdapter.OnQuestionStatusListener listener) {
        this.statusListener = listener;
    }
}
