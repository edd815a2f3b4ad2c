/*
 * Shows one horizontal, page-snapping strip of questions for a QAListModel inside a
 * SmartRefreshHorizontal. The holder owns questionModelList, which it hands to HomeQuestionAdapter
 * once in the constructor; bind empties and refills that list from the model and then notifies the
 * adapter. When the model has a URL, both the "all questions" view and a pull past the end of the
 * strip call startQuestionList. While the user drags, the footer's state callbacks change the text
 * of the adapter's load-more view.
 */
package com.dw.beauty.question.adapter.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.dw.baseconfig.view.smartrefresh.listener.OnLoadMoreListener;
import com.dw.baseconfig.view.smartrefresh.listener.OnStateChangedListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.HomeQuestionAdapter;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.view.refresh.QuestionFooter;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeQuestionListHolder extends BaseDelegateHolder<QAHomeDataModel.QAListModel> {
    private View              root_view;
    private View              tv_all_question;
    private SmartRefreshHorizontal scrollView;
    private RecyclerView      rv_content;
    private List<QuestionModel> questionModelList;
    private HomeQuestionAdapter homeQuestionAdapter;
    private QuestionFooter questionFooter;

    HomeQuestionListHolder(View itemView) {
        super(itemView);
        root_view = findViewById(R.id.root_view);
        tv_all_question = findViewById(R.id.tv_all_question);
        scrollView = findViewById(R.id.scrollView);
        rv_content = findViewById(R.id.rv_content);
        questionModelList = new ArrayList<>();
        // Nested scrolling is turned off, so this horizontal list does not dispatch its scrolls to
        // a nested-scrolling parent.
        rv_content.setNestedScrollingEnabled(false);
        rv_content.setLayoutManager(new LinearLayoutManager(rv_content.getContext(), LinearLayoutManager.HORIZONTAL, false));
        homeQuestionAdapter = new HomeQuestionAdapter(questionModelList);
        rv_content.setAdapter(homeQuestionAdapter);

        // Makes each fling or drag settle with a single item snapped into place.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv_content);
    }

    @Override
    public void bind(@NonNull List<QAHomeDataModel.QAListModel> dataList, int position) {
        super.bind(dataList, position);
        // The last row gets 10dp of bottom padding and every other row gets 20dp; both branches
        // set it, so reused views never keep the wrong value.
        if (position == dataList.size() - 1) {
            root_view.setPadding(0, 0, 0, ScreenUtils.dp2px(root_view.getContext(), 10));
        } else {
            root_view.setPadding(0, 0, 0, ScreenUtils.dp2px(root_view.getContext(), 20));
        }
        // The list is emptied in place rather than replaced. When the model has no questions, the
        // adapter is notified with the empty list and the rest of bind is skipped, which leaves
        // the footer, the listeners and the all-questions view as they were.
        questionModelList.clear();
        List<QuestionModel> list = dataList.get(position).getQuestionModels();
        if (list == null) {
            homeQuestionAdapter.notifyDataSetChanged();
            return;
        }
        questionModelList.addAll(list);
        homeQuestionAdapter.notifyDataSetChanged();

        // Only the trailing edge reacts: pulling from the leading edge is off, and a new
        // QuestionFooter is installed on each bind and kept in questionFooter for the listener
        // below.
        scrollView.setEnableRefresh(false);
        scrollView.setReboundDuration(100);
        scrollView.setRefreshFooter(questionFooter = new QuestionFooter(scrollView.getContext()));
        questionFooter.setChangedListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                                       @NonNull RefreshState newState) {
                // The load-more view comes from the adapter and may be null. When it exists,
                // PullUpToLoad and None show qa_question_more, and ReleaseToLoad shows
                // qa_question_more_end.
                if (homeQuestionAdapter.getLoadMoreView() != null) {
                    TextView loadMoreView = homeQuestionAdapter.getLoadMoreView();
                    if (newState == RefreshState.PullUpToLoad) {
                        loadMoreView.setText(R.string.qa_question_more);
                    } else if (newState == RefreshState.ReleaseToLoad) {
                        loadMoreView.setText(R.string.qa_question_more_end);
                    } else if (newState == RefreshState.None) {
                        loadMoreView.setText(R.string.qa_question_more);
                    }
                }
            }
        });
        scrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Nothing is loaded here, so the load-more state is ended at once, with zero
                // delay, before the question list opens.
                scrollView.finishLoadMore(0, true, false);
                startQuestionList(position);
            }
        });
        // TextUtils.isEmpty is true for both null and "", so in either case the link is hidden and
        // pulling past the end no longer reaches onLoadMore.
        if (!TextUtils.isEmpty(dataList.get(position).getUrl())) {
            tv_all_question.setVisibility(View.VISIBLE);
            scrollView.setEnableLoadMore(true);
        } else {
            tv_all_question.setVisibility(View.GONE);
            scrollView.setEnableLoadMore(false);
        }
        tv_all_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                startQuestionList(position);
            }
        });
    }

    /**
     * Opens the question list by passing a fixed internal URL to BTUrl.go with the item's context,
     * whichever position started it.
     */
    private void startQuestionList(int position) {
        BTUrl.go(itemView.getContext(), "qbb6url://idea/questionList");
    }
}
