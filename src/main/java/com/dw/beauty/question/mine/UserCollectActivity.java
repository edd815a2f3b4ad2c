/*
 * Shows the current user's collected questions as a paged list with pull-to-refresh and load-more.
 * Both gestures ask QuestionEngine's question manager for a page keyed by cursor and keep the
 * returned request id. The reply comes back as a message on "/beauty/collect/me/list" and is
 * handled only if its id matches that request. The cursor is shared state: null before a refresh
 * reply means "first page", and null after a reply means "no more pages". Replies edit dataList,
 * which was handed to the adapter's listModel, then switch visibility among the list, the empty
 * view and the network-error view.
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
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.CollectDataAdapter;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.CollectListModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

public class UserCollectActivity extends BaseTitleBarActivity {
    private View netErrorView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;


    /**
     * Id of the one request still awaited; 0 means none is pending, and replies carrying any other
     * id are dropped.
     */
    private int pendingRequestId = 0;
    private CollectDataAdapter collectAdapter;
    private String cursor;
    private CollectListModel listModel = new CollectListModel();
    private List<QAHomeDataModel.QAListModel> dataList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collect);
        // Handed over before the adapter is built, since the handler only ever edits dataList
        // afterwards.
        listModel.setList(dataList);
        String title = getString(R.string.mine_fun_collection);
        setupToolbar((CustomToolbar) findViewById(R.id.title_bar), title);

        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor means the last page was reached, so load-more sends nothing and
                // closes the footer at once.
                if (cursor == null) {
                    //无更多数据，忽略
                    refreshLayout.finishLoadMore(0);
                    return;
                }
                // Overwriting the id makes any earlier reply that is still in flight stale.
                pendingRequestId = QuestionEngine.singleton().getQuestionMgr().
                        getUserCollectList(cursor);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh asks for the first page again.
                cursor = null;
                pendingRequestId = QuestionEngine.singleton().getQuestionMgr().
                        getUserCollectList(cursor);
            }
        });

        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new GridItemDecoration(10, 13));
        collectAdapter = new CollectDataAdapter(listModel);
        recyclerView.setAdapter(collectAdapter);
        // Starts the first load through onRefresh, so no separate initial request is needed.
        refreshLayout.autoRefresh();

        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // Hides the error view and shows the list again while the new first-page request
                // runs.
                refreshLayout.autoRefresh();
                BTViewUtils.setViewVisible(refreshLayout);
                BTViewUtils.setViewGone(netErrorView);
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_Collection";
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/collect/me/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                int requestId = message.getData().getInt("requestId", 0);
                // Drops stale or duplicate replies. For example, after a refresh sets pending to
                // 7, a late reply with id 5 is ignored.
                if (requestId == 0 || requestId != pendingRequestId) {
                    return;
                }
                // Clearing the id means a second delivery of this same reply is ignored.
                pendingRequestId = 0;
                // Load-more never sends with a null cursor, so a null cursor here marks this as a
                // refresh reply and the matching footer or header is closed.
                if (cursor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (BaseActivity.isMessageOK(message)) {
                    // Only a refresh replaces the list; load-more replies append to what is shown.
                    if (cursor == null) {
                        //下拉刷新
                        dataList.clear();
                    }
                    BTViewUtils.setViewGone(emptyView);
                    BTViewUtils.setViewGone(netErrorView);
                    BTViewUtils.setViewVisible(refreshLayout);

                    PeriodRes pd = (PeriodRes) message.obj;
                    CollectListModel model = pd.getModel(CollectListModel.class);
                    if (model.getList() != null) {
                        dataList.addAll(model.getList());
                    }
                    // A returned cursor enables load-more for the next page; none disables it and
                    // leaves cursor null, which onLoadMore treats as the end.
                    if (model.getCursor() != null) {
                        cursor = model.getCursor();
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        cursor = null;
                        refreshLayout.setEnableLoadMore(false);
                    }
                    listModel.setCursor(cursor);

                    // A successful reply that leaves no items shows the empty view in place of the
                    // list.
                    if (dataList.size() == 0) {
                        BTViewUtils.setViewVisible(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }

                    collectAdapter.notifyDataSetChanged();
                } else {
                    // On failure, items already loaded stay visible; the error page appears only
                    // when nothing is shown.
                    if (dataList.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewGone(refreshLayout);
                    }
                    // An arg1 below 1000 gets the generic network tip; otherwise the message's
                    // error text is shown, or the bare code when that text is empty.
                    if (message.arg1 < 1000) {
                        CommonUI.showFastTipInfo(UserCollectActivity.this, R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(UserCollectActivity.this.getErrorInfo(message))) {
                            CommonUI.showError(UserCollectActivity.this, UserCollectActivity.this.getErrorInfo(message));
                        } else {
                            CommonUI.showError(UserCollectActivity.this, message.arg1);
                        }
                    }
                }
            }
        });
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, UserCollectActivity.class);
        return intent;
    }

}
