/*
 * Shows the collect message list as a pull-to-refresh list paged by a cursor, using the same
 * layout and adapter as the message home screen but without a pinned row. Refresh and load-more
 * both call getUserMessageList with 2 as the second argument and keep the returned id in one
 * requestId field. Responses arrive on the "/beauty/message/list" topic registered in
 * onRegisterMessageReceiver, and only the response matching the pending id is applied. The cursor
 * decides whether a response replaces or extends the list and whether load-more stays enabled.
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
import com.dw.baseconfig.base.BaseTitleBarActivity;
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
import com.dw.beauty.question.model.MessageListModel;
import com.dw.beauty.question.model.MessageModel;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

public class UserMessageCollectActivity extends BaseTitleBarActivity {

    /**
     * 无网络时显示
     */
    private View netErrorView;
    /**
     * 数据为空的提示
     */
    private View emptyView;
    /**
     * One id serves both refresh and load-more, so a new request of either kind replaces the
     * previous one, whose response is then ignored.
     */
    private int requestId = 0;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageHomeAdapter adapter;
    /**
     * Null before the first page and after a response without a cursor; a null cursor also makes
     * the next response replace the rows.
     */
    private String cursor;
    private MessageListModel listModel = new MessageListModel();
    /**
     * Backing list wrapped by listModel; it is changed in place so the adapter sees every update.
     */
    private List<MessageModel> messages = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);

        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.message_type_collect));

        listModel.setList(messages);
        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no cursor there is no next page, so the load-more spinner closes
                // immediately.
                if (cursor == null) {
                    refreshLayout.finishLoadMore(0);
                    return;
                }
                requestId = QuestionEngine.singleton().getQuestionMgr().getUserMessageList(cursor, 2);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A null cursor requests the first page and marks the coming response as a full
                // replacement.
                cursor = null;
                requestId = QuestionEngine.singleton().getQuestionMgr().getUserMessageList(cursor, 2);
            }
        });

        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter = new MessageHomeAdapter(listModel));
        // Starts the first load through onRefresh.
        refreshLayout.autoRefresh();
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // Retry shows the list container again and resends the first-page request.
                refreshLayout.autoRefresh();
                BTViewUtils.setViewVisible(refreshLayout);
                BTViewUtils.setViewGone(netErrorView);
            }
        });

    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/message/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestCode = msg.getData().getInt("requestId", 0);
                // Drops responses with no id or a stale id; for example, a first-page response
                // that arrives after a load-more has overwritten requestId is ignored.
                if (requestCode == 0 || requestCode != requestId) {
                    return;
                }
                // Reset so a second delivery of the same response is dropped.
                requestId = 0;

                // Which spinner stops depends on the cursor at response time: null ends the
                // refresh, any other value ends the load-more.
                if (cursor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                MessageListModel model;
                if (isMessageOK(msg)) {
                    // A first-page response replaces the rows; later pages append to them.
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
                    // An empty result after a fresh load hides the list and shows the empty view.
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // When rows are already on screen, a failure keeps the list and only shows a
                    // message.
                    if (messages.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    // Codes below 1000 get the network-exception tip; others show the server error
                    // text, or, when that is empty, pass the code to showError.
                    if (msg.arg1 < 1000) {
                        CommonUI.showFastTipInfo(UserMessageCollectActivity.this, R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(UserMessageCollectActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(UserMessageCollectActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_Message_Group_LikeAndCollect";
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, UserMessageCollectActivity.class);
    }
}
