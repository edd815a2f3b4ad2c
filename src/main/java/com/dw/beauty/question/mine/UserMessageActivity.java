/*
 * Shows the user's message home list, with a pinned collect summary row on top, inside a
 * pull-to-refresh layout. A refresh clears the cursor and asks QuestionEngine for the home data.
 * Home results and later pages arrive asynchronously on two message topics registered in
 * onRegisterMessageReceiver, and each topic is matched against the request id stored when its call
 * was made. Both handlers write into the messages list that listModel wraps, so the adapter sees
 * the new rows after notifyDataSetChanged. The shared cursor field decides whether a response
 * starts a fresh list and whether load-more stays enabled, and tapping any row opens the collect
 * screen, whose return reloads the home data.
 */
package com.dw.beauty.question.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.MessageHomeAdapter;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.MessageHeadModel;
import com.dw.beauty.question.model.MessageListModel;
import com.dw.beauty.question.model.MessageModel;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends BaseTitleBarActivity {

    /**
     * 无网络时显示
     */
    private View netErrorView;
    /**
     * 数据为空的提示
     */
    private View emptyView;
    /**
     * Id of the pending page request; 0 means nothing is pending, so responses carrying 0 or any
     * other id are dropped.
     */
    private int listRequestId = 0;
    private SmartRefreshLayout refreshLayout;
    private MessageHomeAdapter adapter;
    /**
     * Paging cursor from the server; null before the first response and after a response without a
     * cursor, which also disables load-more.
     */
    private String cursor;
    /**
     * Same role as listRequestId, but for the home request made on refresh and on return from the
     * collect screen.
     */
    private int homeRequestId = 0;
    private MessageListModel listModel = new MessageListModel();
    /**
     * Backing list handed to listModel in onCreate; the handlers change it in place rather than
     * replacing it, so the adapter keeps reading the same list.
     */
    private List<MessageModel> messages = new ArrayList<>();
    /**
     * Row flagged as collect that is put back at index 0 each time a home response arrives with a
     * null cursor; its content, time and count are overwritten from the response's first group.
     */
    private MessageModel collectMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);

        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.mine_fun_message));

        // Opening the screen sets the stored message count to zero.
        BTEngine.singleton().getSpMgr().getMessageSp().setMessageNum(0);
        listModel.setList(messages);
        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor means there is no next page, so the load-more spinner is closed at
                // once and no request is sent.
                if (cursor == null) {
                    refreshLayout.finishLoadMore(0);
                    return;
                }
                // The id returned here is what the "/beauty/message/list" handler compares
                // against.
                listRequestId = QuestionEngine.singleton().getQuestionMgr().getUserMessageList(cursor, 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the cursor first makes the home handler treat its response as a new
                // list and rebuild it starting from the pinned row.
                cursor = null;
                homeRequestId = QuestionEngine.singleton().getQuestionMgr().getUserMessageHome();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter = new MessageHomeAdapter(listModel));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every row, whatever its position, opens the collect screen; request code 100 is
                // the value onActivityResult checks before reloading.
                startActivityForResult(UserMessageCollectActivity.buildIntent(view.getContext()), 100);
            }
        });
        // Fires onRefresh, which sends the first home request.
        refreshLayout.autoRefresh();
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // Retry after a failed load: the refresh resends the home request, and the list
                // container is shown again in place of the error view.
                refreshLayout.autoRefresh();
                BTViewUtils.setViewVisible(refreshLayout);
                BTViewUtils.setViewGone(netErrorView);
            }
        });

        // One pinned row lives for the activity's lifetime and is reused across every refresh.
        collectMessage = new MessageModel();
        collectMessage.setCollect(true);
        collectMessage.setUserName(getString(R.string.message_type_collect));
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/message/home/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // Responses with no request id, or with an id other than the current one, are
                // ignored; if two refreshes fire, only the response matching the latest
                // homeRequestId updates the list.
                int requestCode = msg.getData().getInt("requestId", 0);
                if (requestCode == 0 || requestCode != homeRequestId) {
                    return;
                }
                // Clearing the id drops any repeated delivery of the same response.
                homeRequestId = 0;
                refreshLayout.finishRefresh();
                MessageListModel model;
                if (isMessageOK(msg)) {
                    BTEngine.singleton().getSpMgr().getMessageSp().setPromptMessageId(0L);
                    // Only a fresh load, with a null cursor, discards the old rows, and the pinned
                    // row is then added first so it sits at index 0.
                    if (cursor == null) {
                        messages.clear();
                        messages.add(collectMessage);
                    }
                    BTViewUtils.setViewGone(emptyView);
                    BTViewUtils.setViewGone(netErrorView);
                    BTViewUtils.setViewVisible(refreshLayout);

                    PeriodRes res = (PeriodRes) msg.obj;
                    model = res.getModel(MessageListModel.class);
                    if (model != null) {
                        if (model.getList() != null) {
                            messages.addAll(model.getList());
                        }
                        // A non-null cursor enables load-more so onLoadMore can fetch the next
                        // page; a missing cursor disables it.
                        if (model.getCursor() != null) {
                            cursor = model.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Keeps the adapter's model in step with the cursor held here.
                        listModel.setCursor(cursor);
                        MessageHeadModel collect = model.getFirstGroup();
                        // Without a first group, the pinned row is reset to empty text, time 0 and
                        // count 0 instead of keeping the values from the previous refresh.
                        if (collect != null) {
                            collectMessage.setContent(collect.getContent());
                            collectMessage.setCreateTime(collect.getCreateTime());
                            collectMessage.setCount(collect.getCount());
                        } else {
                            collectMessage.setContent("");
                            collectMessage.setCreateTime(0L);
                            collectMessage.setCount(0);
                        }
                    }
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The error view replaces the list only when no rows are loaded; when rows are
                    // already shown, only the tip or error message appears.
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    // Codes below 1000 show the generic network-exception tip; other codes show
                    // the server's error text when present, or otherwise go to the int overload of
                    // showError.
                    if (msg.arg1 < 1000) {
                        CommonUI.showFastTipInfo(UserMessageActivity.this, R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(UserMessageActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(UserMessageActivity.this, msg.arg1);
                        }
                    }
                }

            }
        });
        // Handles the later pages requested by onLoadMore, with the same id filtering as the home
        // handler but without adding the pinned row.
        registerMessageReceiver("/beauty/message/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestCode = msg.getData().getInt("requestId", 0);
                if (requestCode == 0 || requestCode != listRequestId) {
                    return;
                }
                listRequestId = 0;

                // The cursor at response time chooses which spinner to close: null finishes the
                // refresh, any other value finishes the load-more.
                if (cursor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                MessageListModel model;
                if (isMessageOK(msg)) {
                    if (cursor == null) {
                        messages.clear();
                    }
                    BTViewUtils.setViewGone(emptyView);
                    BTViewUtils.setViewGone(netErrorView);
                    BTViewUtils.setViewVisible(refreshLayout);

                    PeriodRes res = (PeriodRes) msg.obj;
                    model = res.getModel(MessageListModel.class);
                    if (model != null) {
                        if (model.getList() != null) {
                            messages.addAll(model.getList());
                        }
                        if (model.getCursor() != null) {
                            cursor = model.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        listModel.setCursor(cursor);
                    }
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    if (msg.arg1 < 1000) {
                        CommonUI.showFastTipInfo(UserMessageActivity.this, R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(UserMessageActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(UserMessageActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the collect screen reloads the home data without the pull animation; the
        // home handler still calls finishRefresh and rebuilds the list, including the pinned row.
        if (requestCode == 100) {
            cursor = null;
            homeRequestId = QuestionEngine.singleton().getQuestionMgr().getUserMessageHome();
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Message_Home";
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, UserMessageActivity.class);
    }
}
