/*
 * Shows a bottom sheet that lists the comments on one item, page by page, and lets the user open
 * the add-comment dialog. The caller sets the item, type and starting count through setStringData
 * before the content is initialised. initPopupContent builds the views and sends the first list
 * request. Results arrive as messages on the "/beauty/comment/list" channel and are matched by
 * requestId. The same shared commentList and cursor are also updated by the add, delete and reply
 * channels, and the adapter reads that list.
 */
package com.dw.beauty.question.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnLoadMoreListener;
import com.dw.baseconfig.window.BasePopupView;
import com.dw.baseconfig.window.BottomPopupView;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupStatus;
import com.dw.baseconfig.window.PopupType;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.DetailCommentAdapter;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.CommentListModel;
import com.dw.beauty.question.model.CommentModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页
 *
 */
public class CommentPopupView extends BottomPopupView implements View.OnClickListener {

    /**
     * Id of the list request in flight; 0 means none is pending, and a list message is handled
     * only when its id equals this value.
     */
    private int requestId = 0;
    private long itemId;
    private int targetType;
    private int commentCount;
    /**
     * When true, onShow opens the add-comment dialog right away.
     */
    private boolean openAddDialog;

    /**
     * Owned here and handed to the adapter by reference, so every change must be followed by a
     * notify call for the list to redraw.
     */
    private List<CommentModel> commentList = new ArrayList<>();

    private DetailCommentAdapter adapter;

    private int contentHeight;
    private FragmentActivity activity;

    private TextView titleView;
    private View netErrorView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView avatarView;
    /**
     * Paging cursor from the last list response; null both before the first page and after the
     * server stops returning one.
     */
    private String cursor;

    public CommentPopupView(@NonNull Context context) {
        super(context);
        // The cast throws ClassCastException unless the popup is built with a FragmentActivity,
        // which is needed later to show AddCommentDialog.
        activity = (FragmentActivity) context;
        popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Bottom;
        // Dragging is turned off so vertical swipes go to the comment list and do not move the
        // sheet.
        popupInfo.enableDrag = false;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // 内容高度：屏幕高度减去顶部留白和状态栏
        contentHeight = ScreenUtils.getScreenHeight(BTEngine.singleton().getContext())
            - ScreenUtils.dp2px(BTEngine.singleton().getContext(), 44.0F)
            - WindowInfo.getInstance().getWindowTop();
        // Only the height of the existing params object is changed; the cast requires
        // ll_content_view to sit inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_content_view)).getLayoutParams();
        layoutParams.height = contentHeight;

        titleView = findViewById(R.id.tv_comment_title);
        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so new data comes only from load-more at the bottom or from the
        // reload button.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        recyclerView = findViewById(R.id.rv_content);

        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        findViewById(R.id.tv_comment_start).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Nested scrolling is off, so the popup does not take part in the list's scrolling and
        // only the touch listener below decides who gets the gesture.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // itemId is read here, so setStringData must have run before this method, or the adapter
        // gets 0.
        recyclerView.setAdapter(adapter = new DetailCommentAdapter(commentList, itemId, 1));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the list can still scroll up, the parent may intercept the gesture. At the
                // top, interception is blocked so the sheet does not take the swipe. Returning
                // false lets the RecyclerView still handle the event itself.
                if (recyclerView.canScrollVertically(-1)) {
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                } else {
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view != null) {
                    // The catch covers a position outside commentList, for example after the list
                    // was cleared between the tap and this callback.
                    try {
                        CommentModel commentModel = commentList.get(position);
                        // A reply target is built from the tapped comment's id, uid and name, so
                        // the dialog opens as a reply to that comment.
                        CommentModel.CommentReplyModel model = new CommentModel.CommentReplyModel();
                        model.setCid(commentModel.getId());
                        model.setUid(commentModel.getUid());
                        model.setUserName(commentModel.getUserName());
                        AddCommentDialog addCommentDialog = AddCommentDialog.newInstance(itemId, targetType, model);
                        addCommentDialog.setFromCommentList(true);
                        addCommentDialog.show(activity.getSupportFragmentManager(), "AddCommentDialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor here means the last page has been reached, so the footer is marked
                // as having no more data instead of sending a request.
                if (cursor == null) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                requestId = QuestionEngine.singleton().getQuestionMgr().getCommentList(itemId, targetType, cursor);
            }
        });

        // First page: the cursor is still null, so the list handler treats the response as a fresh
        // load.
        requestId = QuestionEngine.singleton().getQuestionMgr().getCommentList(itemId, targetType, cursor);
        loadAvatar();
        // 显示评论数量
        updateCommentCount();
    }

    @Override
    public void onShow() {
        super.onShow();
        if (openAddDialog) {
            // The zero-delay post shows the dialog after the current show work has finished, not
            // inside it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddCommentDialog addCommentDialog = AddCommentDialog.newInstance(itemId, targetType, null);
                    addCommentDialog.setFromCommentList(true);
                    addCommentDialog.show(activity.getSupportFragmentManager(), "AddCommentDialog");
                }
            }, 0);
        }
        if (adapter != null) {
            // The list handler skips notify while the popup is not yet in Show state, so this
            // redraws any data that arrived earlier.
            adapter.notifyDataSetChanged();
        }
    }

    private void updateCommentCount() {
        // A positive count gives a title with the formatted number; zero or below (for example
        // after deletes) falls back to the plain title.
        if (commentCount > 0) {
            titleView.setText(titleView.getContext().getString(R.string.qa_dialog_comment_num, NumUtils.formatNum(commentCount)));
        } else {
            titleView.setText(R.string.qa_dialog_comment);
        }
    }

    private void loadAvatar() {
        // The current user's avatar is requested at 30x30 dp.
        FileModel fileModel = ImageUtils.getFileModel(BTEngine.singleton().getUserData().getAvatar(), ScreenUtils.dp2px(getContext(), 30.0F), ScreenUtils.dp2px(getContext(), 30.0F));
        fileModel.fitType = 2;
        ImageLoader2Utils.loadImage(getContext(), fileModel, R.drawable.ic_placeholder_avatar, new ITarget() {
            @Override
            public void loadResult(Object resource, int loadMode) {
                setAvatarBitmap((Bitmap) resource, loadMode);

            }

            @Override
            public void loadPlaceholder(Drawable placeDrawable, int loadMode) {
                avatarView.setImageDrawable(placeDrawable);
            }

            @Override
            public void loadError(Drawable errorDrawable, int loadMode) {
                avatarView.setImageDrawable(errorDrawable);
            }

            // The bitmap is cropped to a circle. If that runs out of memory, the square bitmap is
            // shown instead.
            private void setAvatarBitmap(Bitmap value, int loadMode) {
                try {
                    avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(value, 0));
                } catch (OutOfMemoryError e) {
                    avatarView.setImageBitmap(value);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), BTEngine.singleton().getUID()));
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_reload) {
            // Retries with the current cursor: null reloads the first page, and a non-null value
            // retries the failed next page.
            requestId = QuestionEngine.singleton().getQuestionMgr().getCommentList(itemId, targetType, cursor);
        } else if (id == R.id.tv_comment_start) {
            AddCommentDialog addCommentDialog = AddCommentDialog.newInstance(itemId, targetType, null);
            addCommentDialog.setFromCommentList(true);
            addCommentDialog.show(activity.getSupportFragmentManager(), "AddCommentDialog");
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/comment/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int rid = msg.getData().getInt("requestId", 0);
                // The check ignores responses to other requests. Resetting requestId to 0 makes a
                // repeated message with the same id fall through.
                if (rid != 0 && rid == requestId) {
                    requestId = 0;
                    // The cursor still holds the value the request was sent with, so null marks a
                    // first-page response and non-null a load-more response.
                    if (cursor == null) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (BasePopupView.isMessageOK(msg)) {
                        BTViewUtils.setViewGone(netErrorView);

                        if (cursor == null) {
                            // The list is cleared only for a first-page response; load-more
                            // responses append.
                            commentList.clear();
                        }
                        CommentListModel commentListModel = ((PeriodRes) msg.obj).getModel(CommentListModel.class);
                        if (commentListModel.getList() != null) {
                            commentList.addAll(commentListModel.getList());
                        }
                        // Example: the first page returns 20 comments and cursor "c1", giving 20
                        // items. The next page returns 5 comments and no cursor, giving 25 items
                        // and a null cursor. The next onLoadMore then sees null and stops.
                        if (commentListModel.getCursor() != null) {
                            cursor = commentListModel.getCursor();
                        } else {
                            cursor = null;
                            // An empty last page marks no more data here; otherwise that happens
                            // on the next onLoadMore.
                            if (commentListModel.getList() == null || commentListModel.getList().size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                        adapter.setCursor(cursor);

                        // The server's total replaces the local count, which undoes any drift from
                        // the add and delete handlers.
                        commentCount = commentListModel.getCount();
                        updateCommentCount();

                        if (commentList.size() > 0) {
                            BTViewUtils.setViewVisible(refreshLayout);
                            BTViewUtils.setViewGone(netErrorView);
                            BTViewUtils.setViewGone(emptyView);
                        } else {
                            BTViewUtils.setViewGone(refreshLayout);
                            BTViewUtils.setViewGone(netErrorView);
                            BTViewUtils.setViewVisible(emptyView);
                        }
                        // While the popup is not in Show state, the redraw is left to onShow.
                        if (popupStatus == PopupStatus.Show) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The error view replaces the list only when nothing has been loaded yet;
                        // otherwise the loaded comments stay visible and only a tip is shown.
                        if (commentList.size() == 0) {
                            BTViewUtils.setViewVisible(netErrorView);
                            BTViewUtils.setViewGone(refreshLayout);
                            BTViewUtils.setViewGone(emptyView);
                        }
                        // arg1 below 1000 is treated as a network failure and gets a generic tip.
                        // Higher codes show the server's error text, or the code itself when that
                        // text is empty.
                        if (msg.arg1 < 1000) {
                            CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                        } else {
                            if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                                CommonUI.showError(getContext(), getErrorInfo(msg));
                            } else {
                                CommonUI.showError(getContext(), msg.arg1);
                            }
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/beauty/comment/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int rid = data.getInt("requestId", 0);
                // 只处理当前itemId的请求
                if (rid != 0 && data.getLong("itemId") == itemId) {
                    // 请求结果处理
                    if (BasePopupView.isMessageOK(msg)) {
                        // The count goes up even if no comment model comes back, and the list is
                        // scrolled to the top in both cases.
                        commentCount = commentCount + 1;
                        updateCommentCount();

                        CommentModel commentModel = ((PeriodRes) msg.obj).getModel(CommentModel.class);
                        if (commentModel != null) {
                            // The new comment goes first, so it appears at the top, which the
                            // scroll below brings into view.
                            commentList.add(0, commentModel);
                            BTViewUtils.setViewVisible(refreshLayout);
                            BTViewUtils.setViewGone(netErrorView);
                            BTViewUtils.setViewGone(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        });

        registerMessageReceiver("/beauty/comment/del", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int rid = data.getInt("requestId", 0);
                if (rid != 0) {
                    // 请求结果处理
                    if (BasePopupView.isMessageOK(msg)) {

                        // Only the count and the empty state are updated here; commentList is not
                        // changed by this handler.
                        commentCount = commentCount - 1;
                        updateCommentCount();

                        if (commentList.size() == 0) {
                            BTViewUtils.setViewGone(netErrorView);
                            BTViewUtils.setViewGone(refreshLayout);
                            BTViewUtils.setViewVisible(emptyView);
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/beauty/reply/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int rid = data.getInt("requestId", 0);
                // 只处理当前itemId的请求
                if (rid != 0 && data.getLong("itemId") == itemId) {
                    // 请求结果处理
                    if (BasePopupView.isMessageOK(msg)) {

                        CommentModel.CommentReplyModel commentReplyModel = ((PeriodRes) msg.obj).getModel(CommentModel.CommentReplyModel.class);

                        if (commentReplyModel != null) {
                            // The reply is matched to its parent by comment id, and the loop stops
                            // at the first match.
                            for (CommentModel model : commentList) {
                                if (model.getId() == commentReplyModel.getCid()) {
                                    // 没有更多回复时直接展开回复
                                    if (!model.isMoreReply()) {
                                        model.setOpenReply(true);
                                    }
                                    // A comment with no replies yet may have a null list, so one
                                    // is created before inserting.
                                    if (model.getReplyList() == null) {
                                        model.setReplyList(new ArrayList<CommentModel.CommentReplyModel>());
                                    }
                                    // The new reply is inserted at index 0 so it shows first.
                                    model.getReplyList().add(0, commentReplyModel);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });

    }

    /**
     * Stores the values that initPopupContent and the message handlers read, and returns this for
     * chaining. Call it before the content is initialised.
     */
    public CommentPopupView setStringData(long itemId,
                                        int targetType,
                                        int commentCount,
                                        boolean openAddDialog) {
        this.itemId = itemId;
        this.targetType = targetType;
        this.commentCount = commentCount;
        this.openAddDialog = openAddDialog;
        return this;
    }

}
