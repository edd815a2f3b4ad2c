/*
 * Shows the paged list of questions, with an ask button that opens MakeQuestionActivity for a new
 * question. Requests go through the question manager's getQuestionList with the current cursor.
 * Replies arrive as "/beauty/question/list" messages, and only the one matching the stored
 * requestId is applied. The first page is requested directly in onCreate; pull-to-refresh and the
 * reload button reset the cursor and request again. A successful empty list shows the empty view,
 * and a failure with nothing loaded shows the network error view.
 */
package com.dw.beauty.question.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dw.beauty.question.adapter.QuestionListAdapter;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.QuestionListModel;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;

/**
 * 问答列表界面
 */

public class QuestionListActivity extends BaseTitleBarActivity {
    /**
     * Only one of these two views, or the list, is visible at a time.
     */
    private View netErrorView,emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null means either "next reply is a first page" or "no more pages", depending on which
     * listener reads it.
     */
    private String cursor;
    private QuestionListModel listModel;
    private QuestionListAdapter adapter;
    /**
     * Id of the outstanding list request, or 0 when none is pending; stale replies are dropped.
     */
    private int requestId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        listModel = new QuestionListModel();
        // The list must exist before any reply, since the handler adds to it directly.
        listModel.setList(new ArrayList<>());
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setRightText(getString(R.string.qa_question_start),14).setRightTextSize(15).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // A null question opens the editor for a new question.
                startActivity(MakeQuestionActivity.buildIntent(v.getContext(),null));
            }
        });
        setupToolbar(toolbar, getString(R.string.qa_question_new));
        netErrorView = findViewById(R.id.ll_net_error_view);
        emptyView = findViewById(R.id.ll_empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        adapter = new QuestionListAdapter(listModel);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridItemDecoration(10,16));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no cursor there is no next page, so the footer is marked finished instead
                // of sending a request.
                if (cursor == null) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                requestId = QuestionEngine.singleton().getQuestionMgr().getQuestionList(cursor);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the cursor makes the reply handler treat the reply as a first page.
                cursor = null;
                requestId = QuestionEngine.singleton().getQuestionMgr().getQuestionList(cursor);
            }
        });
        // Shows the list again before refreshing, so the refresh header is visible while it loads.
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                BTViewUtils.setViewGone(netErrorView);
                BTViewUtils.setViewGone(emptyView);
                BTViewUtils.setViewVisible(refreshLayout);
                refreshLayout.autoRefresh();
            }
        });
        // The first page is requested here rather than through autoRefresh, so no refresh header
        // is shown on entry.
        cursor = null;
        requestId = QuestionEngine.singleton().getQuestionMgr().getQuestionList(cursor);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/question/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int reqId = msg.getData().getInt("requestId", 0);
                // A missing requestId reads as 0 and never matches; resetting to 0 stops a
                // duplicate reply from being applied twice.
                if(reqId != 0 && reqId == requestId) {
                    requestId = 0;
                    if (cursor == null) {
                        refreshLayout.finishRefresh();
                    }
                    else
                        refreshLayout.finishLoadMore();
                    if (BaseActivity.isMessageOK(msg)) {
                        // Old items are cleared only after a successful first-page reply, so a
                        // failed refresh keeps what was shown.
                        if (cursor == null) {
                            if(listModel.getList()!=null) {
                                listModel.getList().clear();
                            }
                        }
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                        BTViewUtils.setViewVisible(refreshLayout);
                        PeriodRes periodRes = (PeriodRes) msg.obj;
                        QuestionListModel model = periodRes.getModel(QuestionListModel.class);
                        if(model.getList()!=null) {
                            listModel.getList().addAll(model.getList());
                        }
                        // A non-null cursor re-enables load-more for the next page; null disables
                        // it.
                        if (model.getCursor()!=null) {
                            cursor = model.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            listModel.setCursor(model.getCursor());
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // When the merged list is empty after success, the empty view replaces the
                        // list.
                        if(listModel.getList().size()==0){
                            BTViewUtils.setViewVisible(emptyView);
                            BTViewUtils.setViewGone(refreshLayout);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // The error view appears only if nothing has been loaded; otherwise the
                        // list stays and only a message is shown.
                        if(listModel.getList().size()==0) {
                            BTViewUtils.setViewVisible(netErrorView);
                            BTViewUtils.setViewGone(emptyView);
                            BTViewUtils.setViewGone(refreshLayout);
                        }
                        // Codes below 1000 show the generic network tip. Otherwise the server's
                        // error text is shown, or the bare code when that text is empty.
                        if (msg.arg1 < 1000) {
                            CommonUI.showFastTipInfo(QuestionListActivity.this, R.string.empty_prompt_network_exception);
                        } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(QuestionListActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(QuestionListActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }

    public static Intent buildIntent(Context context){
        return new Intent(context,QuestionListActivity.class);
    }

    @Override
    public String getPageName() {
        return "Beauty_QuestionList";
    }
}
