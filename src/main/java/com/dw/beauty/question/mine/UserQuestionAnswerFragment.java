/*
 * Shows one user's answers or questions as a paged list, chosen by the tab type passed to
 * newInstance. onActivityCreated reads the arguments and wires a RecyclerView whose adapter
 * renders the shared dataList through per-model delegates; it sends the first request itself only
 * for tab type 1. Requests go through the question manager and return a request id, and results
 * arrive later as messages on two registered channels, where each handler accepts only the message
 * whose id matches the stored one. The cursor field carries paging state between requests and
 * handlers: null means the next response replaces the list, otherwise the response is appended.
 * The handlers then switch between the list, the empty view and the network-error view.
 */
package com.dw.beauty.question.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.ListModel;
import com.dw.baseconfig.adapter.delegate.AdapterDelegateManager;
import com.dw.baseconfig.adapter.delegate.BaseDelegate;
import com.dw.baseconfig.adapter.delegate.BaseItemModel;
import com.dw.baseconfig.adapter.delegate.DelegateAdapter;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.delegate.UserAnswerHolder;
import com.dw.beauty.question.adapter.delegate.UserAnswerInfoHolder;
import com.dw.beauty.question.adapter.delegate.UserQuestionHolder;
import com.dw.beauty.question.answer.MakeQuestionActivity;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerListModel;
import com.dw.beauty.question.model.QuestionListModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.model.UserAnswerInfoModel;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答界面：我的回答 和 我的问题
 */
public class UserQuestionAnswerFragment extends BaseFragment {
    /**
     * 1 selects the answer list; any other value selects the question list, for loading, button
     * text and button action alike.
     */
    private int tabType;
    /**
     * Id of the user whose list is shown; it is compared with the logged-in user's id to decide
     * whether the start button appears.
     */
    private long uid;
    private LinearLayout netErrorView;
    private LinearLayout emptyView;
    private TextView goButton;
    private DelegateAdapter<BaseItemModel> adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the delegate manager; each handler copies the current cursor into it after a page
     * is parsed.
     */
    private ListModel listModel = new ListModel();
    /**
     * The same list instance the adapter renders; it is edited in place and followed by
     * notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<BaseItemModel> dataList = new ArrayList<>();
    /**
     * Paging token from the last response, null before the first page and after the last one; the
     * handlers test it to tell a first-page response from a load-more response.
     */
    private String cursor;
    /**
     * Id of the pending answer-list request, 0 when none is pending; refreshData only sends a
     * request when it is 0, and the handler resets it to 0 on a match.
     */
    private int answerRequestId = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created on the first answer response and then reused, so later refreshes update the same
     * header item with new counts.
     */
    private UserAnswerInfoModel answerInfo;
    private int questionRequestId = 0;

    /**
     * Arguments are stored in a Bundle so they survive fragment re-creation; onActivityCreated
     * reads them back under the same keys.
     */
    public static UserQuestionAnswerFragment newInstance(long uid, int tabType) {
        Bundle args = new Bundle();
        UserQuestionAnswerFragment pageFragment = new UserQuestionAnswerFragment();
        args.putLong("uid", uid);
        args.putInt("HOME_TAB_TYPE", tabType);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the root view already held by the base class when there is one, instead of
        // inflating the layout again.
        return rootView == null ? inflater.inflate(R.layout.fragment_user_answer, container, false) : rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments tabType stays 0, which selects the question tab, and uid stays 0.
            tabType = arguments.getInt("HOME_TAB_TYPE");
            uid = arguments.getLong("uid");
        }
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        netErrorView = (LinearLayout) findViewById(R.id.ll_net_error_view);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        goButton = (TextView) findViewById(R.id.tv_go);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(10, 6));
        adapter = new DelegateAdapter<BaseItemModel>();
        AdapterDelegateManager delegateManager = new AdapterDelegateManager<BaseDelegate>();
        // The delegate manager and the fragment share this ListModel; its cursor starts null and
        // is updated by the message handlers.
        delegateManager.setListModel(listModel);
        listModel.setCursor(null);
        // Each delegate binds one model class to its holder and layout, so AnswerDetailModel,
        // QuestionModel and UserAnswerInfoModel entries in dataList each render with their own row
        // type.
        delegateManager.addDelegate(new BaseDelegate<AnswerDetailModel, UserAnswerHolder>(1,
                R.layout.delegate_user_answer) {
        });
        delegateManager.addDelegate(new BaseDelegate<QuestionModel, UserQuestionHolder>(4,
                R.layout.delegate_user_question) {
        });
        delegateManager.addDelegate(new BaseDelegate<UserAnswerInfoModel, UserAnswerInfoHolder>(100,
                R.layout.delegate_user_answer_info) {
        });
        adapter.setRecyclerView(recyclerView);
        adapter.setDataList(dataList);
        adapter.setDelegateManager(delegateManager);
        recyclerView.setAdapter(adapter);
        // Only the answer tab loads here; for other tab types the first load must come from an
        // outside call to the public refreshData.
        if (tabType == 1) {
            refreshData();
        }
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                refreshData();
            }
        });
        // Pull-to-refresh is switched off, so onRefresh runs only if other code triggers a
        // refresh; load-more is enabled or disabled by the handlers according to the cursor.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                cursor = null;
                refreshData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor means there are no more pages or no page has loaded yet, so
                // nothing is requested and the footer is closed at once.
                if (cursor == null) {
                    refreshLayout.finishLoadMore(0);
                    return;
                }
                loadMore();
            }
        });
        // Both status views are pinned to the top center with a 50dp top padding instead of being
        // centered vertically.
        netErrorView.setGravity(Gravity.CENTER_HORIZONTAL);
        netErrorView.setPadding(0, ScreenUtils.dp2px(getContext(), 50), 0, 0);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ScreenUtils.dp2px(getContext(), 50), 0, 0);
        initWaittingDialog();
    }

    /**
     * Shows the start button only on the logged-in user's own page, then sets its text and click
     * action by tab.
     */
    private void initWaittingDialog() {

        if (uid == BTEngine.singleton().getUID()) {
            //当前是自己的页面，显示按钮
            BTViewUtils.setViewVisible(goButton);
        } else {
            BTViewUtils.setViewGone(goButton);
        }

        if (tabType == 1) {
            goButton.setText(R.string.empty_answer_start);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Answer tab: opens the question list through the app's url router, so the
                    // user can pick a question to answer.
                    BTUrl.go(v.getContext(), "qbb6url://idea/questionList");
                }
            });
        } else {
            goButton.setText(R.string.qa_question_start);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Question tab: opens MakeQuestionActivity through its buildIntent helper,
                    // passing null as the second argument.
                    startActivity(MakeQuestionActivity.buildIntent(v.getContext(), null));
                }
            });
        }

    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        //回答列表
        registerMessageReceiver("/beauty/answer/user/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Drops messages with no id or with an id from an older request, so a late
                // response cannot overwrite newer data or close the wrong indicator.
                if (requestId == 0 || requestId != answerRequestId) {
                    return;
                }
                answerRequestId = 0;
                // The cursor is still the one the request used: null means a first-page load, so
                // the refresh indicator is closed; otherwise the load-more footer is closed.
                if (cursor == null) {
                    refreshLayout.finishRefresh();
                    if (answerInfo == null)
                        answerInfo = new UserAnswerInfoModel();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (isMessageOK(msg)) {
                    BTViewUtils.setViewGone(netErrorView);
                    if (cursor == null) {
                        // A first page replaces the list; later pages append to it.
                        dataList.clear();
                    }
                    PeriodRes res = (PeriodRes) msg.obj;
                    // This local listModel shadows the field of the same name, which is why the
                    // field is reached through UserQuestionAnswerFragment.this further down.
                    AnswerListModel listModel = res.getModel(AnswerListModel.class);
                    if (listModel != null) {
                        if (listModel.getList() != null)
                            dataList.addAll(listModel.getList());
                        // The stats header goes at index 0 only for a non-empty first page: 5
                        // answers give 6 items with the stats row first, while an empty first page
                        // leaves 0 items and shows the empty view.
                        if (cursor == null && dataList.size() != 0) {
                            //第一次加载，并且数据集不为空，添加回答信息统计数据
                            answerInfo.setCollectNum(listModel.getCollectNum());
                            answerInfo.setRecNum(listModel.getRecNum());
                            answerInfo.setVisitNum(listModel.getVisitNum());
                            //放在第一条
                            dataList.add(0, answerInfo);
                        }
                        // A cursor in the response enables load-more and is kept for the next
                        // request; a null cursor disables load-more and marks the last page.
                        if (listModel.getCursor() != null) {
                            cursor = listModel.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        UserQuestionAnswerFragment.this.listModel.setCursor(cursor);
                    }
                    if (dataList.size() > 0) {
                        BTViewUtils.setViewVisible(refreshLayout);
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                    } else {
                        BTViewUtils.setViewGone(refreshLayout);
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewVisible(emptyView);
                    }
                    // When the host is UserHomeActivity, its refresh animation is stopped and the
                    // user info from the response is passed to it.
                    if (getActivity() instanceof UserHomeActivity) {
                        UserHomeActivity userHomeActivity = (UserHomeActivity) getActivity();
                        userHomeActivity.stopRefreshAnimation();
                        if (listModel != null) {
                            userHomeActivity.initUser(listModel.getUser());
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure, rows that are already loaded stay visible; only an empty list
                    // falls back to the network-error view.
                    if (dataList.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(refreshLayout);
                        BTViewUtils.setViewGone(emptyView);
                    }
                    // An arg1 below 1000 gets a generic network tip; for example, 1001 shows the
                    // server's error text, or the code itself if that text is empty.
                    if (msg.arg1 < 1000) {
                        CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg)))
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
        //问题列表
        registerMessageReceiver("/beauty/question/user/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0 || requestId != questionRequestId) {
                    return;
                }
                questionRequestId = 0;
                if (cursor == null) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (isMessageOK(msg)) {
                    BTViewUtils.setViewGone(netErrorView);
                    if (cursor == null) {
                        dataList.clear();
                    }
                    PeriodRes res = (PeriodRes) msg.obj;
                    QuestionListModel questionListModel = res.getModel(QuestionListModel.class);
                    if (questionListModel != null) {
                        if (questionListModel.getList() != null)
                            dataList.addAll(questionListModel.getList());
                        if (questionListModel.getCursor() != null) {
                            cursor = questionListModel.getCursor();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            cursor = null;
                            refreshLayout.setEnableLoadMore(false);
                        }
                        listModel.setCursor(cursor);
                    }
                    if (dataList.size() > 0) {
                        BTViewUtils.setViewVisible(refreshLayout);
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewGone(emptyView);
                    } else {
                        BTViewUtils.setViewGone(refreshLayout);
                        BTViewUtils.setViewGone(netErrorView);
                        BTViewUtils.setViewVisible(emptyView);
                    }
                    if (getActivity() instanceof UserHomeActivity) {
                        UserHomeActivity userHomeActivity = (UserHomeActivity) getActivity();
                        userHomeActivity.stopRefreshAnimation();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (dataList.size() == 0) {
                        BTViewUtils.setViewVisible(netErrorView);
                        BTViewUtils.setViewGone(refreshLayout);
                        BTViewUtils.setViewGone(emptyView);
                    }
                    if (msg.arg1 < 1000) {
                        CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg)))
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a first-page request for the current tab unless one is already pending, and returns
     * true only when a request was sent, so a caller can tell that a repeated call was ignored.
     */
    public boolean refreshData() {
        if (tabType == 1) {
            if (answerRequestId == 0) {
                // The cursor is reset before the call, so the handler treats the response as a
                // first page.
                cursor = null;
                answerRequestId = QuestionEngine.singleton().getQuestionMgr().getUserAnswerList(uid, cursor);
                return true;
            }
        } else {
            if (questionRequestId == 0) {
                cursor = null;
                questionRequestId = QuestionEngine.singleton().getQuestionMgr().getUserQuestionList(uid, cursor);
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the next page with the stored cursor; onLoadMore calls it only when the cursor is
     * non-null. It overwrites the stored request id, so a response to an earlier pending request
     * is dropped.
     */
    public void loadMore() {
        if (tabType == 1) {
            answerRequestId = QuestionEngine.singleton().getQuestionMgr().getUserAnswerList(uid, cursor);
        } else {
            questionRequestId = QuestionEngine.singleton().getQuestionMgr().getUserQuestionList(uid, cursor);
        }
    }

    /**
     * True when any row is loaded, the answer stats header row included.
     */
    public boolean isExistData() {
        return dataList.size() > 0;
    }
}
