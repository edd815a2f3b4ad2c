/*
 * Shows a question-and-answer home feed in a RecyclerView with pull-to-refresh, cursor-based
 * paging and a floating message prompt. loadData and initWaittingDialog send a first-page request
 * through QuestionMgr and keep its request id. The "/beauty/question/home/get" receiver accepts
 * only the reply matching that id and flattens each daily group into a header row followed by its
 * items in listItems, which the adapter renders directly. The cursor returned with each page
 * drives onLoadMore. onResume asks for a user message prompt, whose receiver shows or updates a
 * PromptPopupView, and the like add/delete receivers patch article rows in place.
 */
package com.dw.beauty.question;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.ListModel;
import com.dw.baseconfig.adapter.delegate.AdapterDelegateManager;
import com.dw.baseconfig.adapter.delegate.BaseDelegate;
import com.dw.baseconfig.adapter.delegate.DelegateAdapter;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.beauty.question.adapter.delegate.HomeAnswerHolder;
import com.dw.beauty.question.adapter.delegate.HomeArticleHolder;
import com.dw.beauty.question.adapter.delegate.HomeDateHolder;
import com.dw.beauty.question.adapter.delegate.HomeQuestionListHolder;
import com.dw.beauty.question.dialog.PromptPopupView;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.HomeArticleModel;
import com.dw.beauty.question.model.MessagePromptModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.btime.module.uiframe.NotchUtils;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class QAFragment extends BaseFragment {
    private TextView titleView;
    private DelegateAdapter<QAHomeDataModel.QAListModel> adapter;
    private AdapterDelegateManager<BaseDelegate> delegateManager;
    private ListModel listModel;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private QAHomeDataModel homeData;
    private View toolbarBackground;
    /**
     * Id of the outstanding home-feed request, with 0 meaning none pending; the receiver drops any
     * reply whose id differs, so a reply to a superseded request is ignored.
     */
    private int homeRequestId = 0;
    private int promptRequestId = 0;
    /**
     * Paging token: null means the next request fetches the first page and its reply replaces the
     * list, while non-null is the value taken from the last successful reply.
     */
    private String cursor;
    /**
     * The same list instance is handed to the adapter through setDataList and is only cleared or
     * appended to, never reassigned, so edits show once the adapter is notified.
     */
    private List<QAHomeDataModel.QAListModel> listItems = new ArrayList<>();
    /**
     * Kept across prompt replies so a popup that is still showing is updated rather than stacked,
     * and so it can be hidden and reshown with the fragment.
     */
    private PromptPopupView promptPopup;
    /**
     * Arguments are an empty Bundle; nothing is read from them in this class.
     */
    public static QAFragment newInstance() {
        Bundle args = new Bundle();
        QAFragment fragment = new QAFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When rootView is already set, that view is returned again instead of inflating a second
        // copy; a fresh inflation is not attached to the container.
        if (rootView == null) {
            return (inflater.inflate(R.layout.fragment_qa, container, false));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Starts with an empty daily list so the size checks in onResume and in the failure branch
        // never see null before the first reply arrives.
        homeData = new QAHomeDataModel();
        homeData.setDailyList(new ArrayList<>());

        View toolbarRoot = findViewById(R.id.toolbar_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setAlpha(0f);
        toolbarBackground = findViewById(R.id.toolbar_background);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
        // Pushes the refresh layout down by the window top value so content begins below that
        // inset.
        layoutParams.topMargin = WindowInfo.getInstance().getWindowTop();
        refreshLayout.setLayoutParams(layoutParams);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        // Registers the loading, error and data views with the base fragment, which startLoading
        // and stopLoading later switch between.
        initLoading();
        setErrorView(findViewById(R.id.ll_net_error_view));
        setDataView(refreshLayout);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DelegateAdapter<>();

        listModel = new ListModel();
        listModel.setPageName(getPageName());
        delegateManager = new AdapterDelegateManager<>();
        delegateManager.setListModel(listModel);
        // Each delegate is keyed by the item type of a QAListModel: 1 answer, 2 article, 3
        // question list, and 0 the day layout.
        delegateManager.addDelegate(new BaseDelegate<QAHomeDataModel.QAListModel, HomeAnswerHolder>
                (1, R.layout.delegate_qa_answer) {
        });
        delegateManager.addDelegate(new BaseDelegate<QAHomeDataModel.QAListModel, HomeArticleHolder>
                (2, R.layout.delegate_qa_article) {
        });
        delegateManager.addDelegate(new BaseDelegate<QAHomeDataModel.QAListModel, HomeQuestionListHolder>
                (3, R.layout.delegate_qa_question_list) {
        });
        delegateManager.addDelegate(new BaseDelegate<QAHomeDataModel.QAListModel, HomeDateHolder>
                (0, R.layout.delegate_qa_day) {

        });

        adapter.setRecyclerView(recyclerView);
        adapter.setDataList(listItems);
        adapter.setDelegateManager(delegateManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged from the like receivers rebinds the row in
        // place without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Past 250 px the title becomes visible and the toolbar turns white; for example,
                // a first visible row at position 3, 100 px tall, with top -20 gives 3*100+20 =
                // 320, so the opaque style applies.
                int scrollYDistance = getScrollYDistance();
                if (toolbarBackground != null) {
                    if (scrollYDistance > 250) {
                        // The alpha is compared first so that repeated scroll events do not set
                        // the same value again.
                        if (titleView.getAlpha() != 1.0f) {
                            titleView.setAlpha(1.0f);
                        }
                        toolbarBackground.setBackgroundResource(R.color.white);
                    } else {
                        if (titleView.getAlpha() != 0.0f) {
                            titleView.setAlpha(0.0f);
                        }
                        toolbarBackground.setBackgroundResource(R.color.tran);
                    }
                }
            }
        });
        // The toolbar is offset by the taller of the status bar and the notch; a 24 px status bar
        // and a 32 px notch give a 32 px top margin.
        int statusBahrHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (NotchUtils.hasNotchInScreen(getContext())) {
            int notchHeight = NotchUtils.getNotchHeight(getContext());
            int finalHeight = Math.max(statusBahrHeight, notchHeight);
            FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) toolbarRoot.getLayoutParams();
            titleLp.setMargins(0, finalHeight, 0, 0);
            toolbarRoot.setLayoutParams(titleLp);
        } else {
            FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) toolbarRoot.getLayoutParams();
            titleLp.setMargins(0, statusBahrHeight, 0, 0);
            toolbarRoot.setLayoutParams(titleLp);
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A null cursor here means the last reply carried no cursor, so no request is sent
                // and the footer switches to its no-more-data state.
                if (cursor == null) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    homeRequestId = QuestionEngine.singleton().getQuestionMgr().getHomeData(cursor);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh resets the cursor and asks for the first page; the home receiver
                // ends the refresh animation when the reply arrives.
                initWaittingDialog();
            }
        });
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                loadData();
            }
        });

        toolbarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
            }
        });
    }

    /**
     * Zeroes the stored help count so refreshIfNewMessages and the MESSAGE_NUM_PROMPT receiver
     * stop triggering refreshes, then requests the first page with a null cursor.
     */
    private void initWaittingDialog() {
        BTEngine.singleton().getSpMgr().getMessageSp().setHelpNum(0);
        cursor = null;
        homeRequestId = QuestionEngine.singleton().getQuestionMgr().getHomeData(cursor);
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the feed is still empty the prompt request is delayed by 500 ms on rootView; once
        // rows exist it is sent immediately. Nothing is requested when the fragment is not
        // visible.
        if (isVisible()) {
            if (homeData.getDailyList().size()==0) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptRequestId = QuestionEngine.singleton().getQuestionMgr().getUserMessagePrompt();
                    }
                },500);
            } else {
                promptRequestId = QuestionEngine.singleton().getQuestionMgr().getUserMessagePrompt();
            }

        }
        if (adapter != null) {
            adapter.resume();
        }
        // Runs on every resume, so messages counted while the user was away trigger a refresh on
        // return.
        refreshIfNewMessages();
    }

    /**
     * With rows on screen it triggers autoRefresh, which goes through onRefresh and so also
     * reaches initWaittingDialog; with no rows yet it requests the first page directly.
     */
    private void refreshIfNewMessages() {
        //新的消息
        if (isVisible() && BTEngine.singleton().getSpMgr().getMessageSp().getHelpNum() > 0) {
            if (listItems != null && refreshLayout != null && listItems.size() > 0) {
                refreshLayout.autoRefresh();
            } else {
                initWaittingDialog();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The popup follows the fragment's visibility, hidden while the tab is hidden and shown
        // again when it returns, but only if it reports itself as showing.
        if (hidden) {
            if (promptPopup != null && promptPopup.isShow()){
                promptPopup.hideView();
            }
        } else {
            if (promptPopup != null && promptPopup.isShow()){
                promptPopup.showView();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first feed load happens here rather than in onViewCreated.
        loadData();
    }

    /**
     * Sends the first-page request and switches the base fragment to its loading view; the reply's
     * stopLoading call ends that state.
     */
    private void loadData() {
        initWaittingDialog();
        startLoading();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/beauty/question/home/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Requests start with a non-zero id, so 0 in the bundle or a mismatch means the
                // reply belongs to another caller or an older request.
                if (requestId == 0 || requestId != homeRequestId) {
                    return;
                }
                homeRequestId = 0;

                // A null cursor marks this as a first-page reply. Old rows are cleared only when
                // it succeeded, so a failed refresh keeps the current list on screen.
                if (cursor == null) {
                    if (isMessageOK(msg)) {
                        if (homeData.getDailyList() != null) {
                            homeData.getDailyList().clear();
                        }
                        listItems.clear();
                    }
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (isMessageOK(msg)) {
                    stopLoading(true);
                    PeriodRes res = (PeriodRes) msg.obj;
                    // Flattening example: two days holding 3 and 2 items become 2 header rows plus
                    // 5 item rows, 7 rows in total, appended after any earlier pages.
                    QAHomeDataModel homeDataModel = res.getModel(QAHomeDataModel.class);
                    if (homeDataModel.getDailyList() != null) {
                        homeData.getDailyList().addAll(homeDataModel.getDailyList());
                        for (QAHomeDataModel.QADailyModel dailyModel : homeDataModel.getDailyList()) {
                            listItems.add(new QAHomeDataModel.QAListModel(dailyModel.getTime()));
                            listItems.addAll(dailyModel.getItems());
                        }
                    }

                    // A missing cursor disables further paging. The footer is marked no-more-data
                    // here only when the page was also empty; otherwise the next onLoadMore does
                    // it.
                    if (homeDataModel.getCursor() != null) {
                        cursor = homeDataModel.getCursor();
                    } else {
                        cursor = null;
                        if (homeDataModel.getDailyList() == null || homeDataModel.getDailyList().size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the data view stays if earlier pages are loaded and the error
                    // view appears only when nothing has loaded yet.
                    if (homeData.getDailyList().size() == 0) {
                        stopLoading(false);
                    } else {
                        stopLoading(true);
                    }
                    // Codes below 1000 show the generic network-exception tip. Higher codes show
                    // the server's error text when present, or otherwise the code itself.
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
        });
        registerMessageReceiver("/beauty/message/remind", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // Uses the same request-id matching as the home receiver, against promptRequestId.
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0 || requestId != promptRequestId) {
                    return;
                }
                promptRequestId = 0;
                if (isMessageOK(msg)) {
                    PeriodRes res = (PeriodRes) msg.obj;
                    MessagePromptModel messagePrompt = res.getModel(MessagePromptModel.class);
                    if (messagePrompt != null && messagePrompt.getAvatarList() != null) {
                        // A prompt whose msgId equals the stored prompt message id is not shown
                        // again.
                        if (BTEngine.singleton().getSpMgr().getMessageSp().getPromptMessageId() == messagePrompt.getMsgId()) {
                            return;
                        }

                        // The reply can arrive after the fragment has detached, and a popup cannot
                        // be built without a context.
                        if (getContext() == null) {
                            return;
                        }
                        // A new popup is created only when none exists or the previous one was
                        // dismissed; otherwise the visible one just gets the new model.
                        if (promptPopup == null || promptPopup.isDismiss()) {
                            promptPopup = new PromptPopupView(getContext());
                            promptPopup.show();
                        }
                        promptPopup.setMessagePromptModel(messagePrompt);
                    } else {
                        // A reply without an avatar list closes a popup that is still showing.
                        if (promptPopup != null && promptPopup.isShow()) {
                            promptPopup.dismiss();
                        }
                    }


                }
            }
        });
        registerMessageReceiver("MESSAGE_NUM_PROMPT", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // Refreshes only when the feed already has rows and the help count is positive; an
                // empty feed is left to the next resume.
                if (isVisible() && listItems != null && refreshLayout != null && listItems.size() > 0 && BTEngine.singleton().getSpMgr().getMessageSp().getHelpNum() > 0) {
                    refreshLayout.autoRefresh();
                }
            }
        });
        registerMessageReceiver("/beauty/like/add", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                // Any non-zero request id is accepted, not just one sent from this fragment, so
                // likes made on other screens also update this list.
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    final int itemType = data.getInt("itemType", 0);
                    final long itemId = data.getLong("itemId", 0);
                    // item type 2 is an article
                    if (itemType == 2 && listItems != null && listItems.size() > 0) {
                        for (QAHomeDataModel.QAListModel qaListModel : listItems) {
                            if (qaListModel.getType() == 2) {
                                HomeArticleModel articleModel = qaListModel.getHomeArticleModel();
                                if (articleModel != null && articleModel.getId() == itemId) {
                                    articleModel.setLike(true);
                                    // The like count goes up by one locally rather than being
                                    // reloaded, so the row changes without a network round trip.
                                    articleModel.setLikeNum(articleModel.getLikeNum() + 1);
                                    adapter.notifyItemChanged(listItems.indexOf(qaListModel));
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        });
        registerMessageReceiver("/beauty/like/del", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0) {
                    return;
                }
                if (isMessageOK(msg)) {
                    final int itemType = data.getInt("itemType", 0);
                    final long itemId = data.getLong("itemId", 0);

                    // Mirrors the like-add receiver: the first matching article is marked not
                    // liked, its count is decreased by one and only that row is rebound.
                    if (itemType == 2 && listItems != null && listItems.size() > 0) {
                        for (QAHomeDataModel.QAListModel qaListModel : listItems) {
                            if (qaListModel.getType() == 2) {
                                HomeArticleModel articleModel = qaListModel.getHomeArticleModel();
                                if (articleModel != null && articleModel.getId() == itemId) {
                                    articleModel.setLike(false);
                                    articleModel.setLikeNum(articleModel.getLikeNum() - 1);
                                    adapter.notifyItemChanged(listItems.indexOf(qaListModel));
                                    return;
                                }
                            }
                        }

                    }

                }
            }
        });
    }

    /**
     * Estimates the scroll offset from the first visible row, treating every earlier row as that
     * row's height, so rows of different heights give an approximate value. It returns 0 when no
     * row view is laid out.
     */
    public int getScrollYDistance() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView != null) {
            return (position) * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
        }
        return 0;
    }

    @Override
    public String getPageName() {
        // Also set on listModel in onViewCreated, so the delegates receive this page name.
        return "Beauty_Tab_Idea";
    }

}
