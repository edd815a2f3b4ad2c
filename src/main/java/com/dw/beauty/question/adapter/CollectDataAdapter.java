/*
 * Binds rows of a collection list held in a CollectListModel to a RecyclerView, one row layout for
 * all items. Each row picks what to show from the item's type and item type: a question parsed
 * from JSON text, an answer with its question, or an article. Rows set every view they use on each
 * bind because holders are recycled, and a click opens the item's url.
 */
package com.dw.beauty.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.CollectListModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.HomeAnswerModel;
import com.dw.beauty.question.model.HomeArticleModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class CollectDataAdapter extends RecyclerView.Adapter<CollectDataAdapter.CollectViewHolder> {
    private CollectListModel listModel;

    public CollectDataAdapter(CollectListModel model) {
        this.listModel = model;
    }

    @NonNull
    @Override
    public CollectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_collect_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CollectViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows; a non-null model must return a non-null list.
        return listModel == null ? 0 : listModel.getList().size();
    }

    /**
     * Holds the five text views of one row; bind reads the adapter's current model each time, so a
     * row shows whatever the list holds at that position when bound.
     */
    class CollectViewHolder extends RecyclerView.ViewHolder {
        MonitorTextView promptView;
        MonitorTextView titleView;
        MonitorTextView contentView;
        TextView numView1;
        TextView numView2;

        CollectViewHolder(View itemView) {
            super(itemView);
            promptView = itemView.findViewById(R.id.tv_prompt);
            titleView = itemView.findViewById(R.id.tv_question_title);
            contentView = itemView.findViewById(R.id.tv_content);
            numView1 = itemView.findViewById(R.id.tv_num_1);
            numView2 = itemView.findViewById(R.id.tv_num_2);
        }

        public void bind(int position) {
            // When the model has no cursor the last row gets an 80dp bottom margin; every other
            // row has its margin set back to zero, since a recycled holder would otherwise keep
            // the larger margin.
            if (listModel.getCursor() == null && position == listModel.getList().size() - 1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.setMargins(0, 0, 0, ScreenUtils
                        .dp2px(BTEngine.singleton().getContext(), 80));
                itemView.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                itemView.setLayoutParams(lp);
            }
            final QAHomeDataModel.QAListModel item = listModel.getList().get(position);
            // The content preview is hidden first and made visible only when an answer has a text
            // entry, so a recycled row does not show stale text.
            BTViewUtils.setViewGone(contentView);
            if (item != null) {
                // For type 3 the item's data string is parsed with Gson on every bind; if parsing
                // yields null, none of the row's texts are changed.
                if (item.getType() == 3) {//问题收藏
                    QuestionModel model = GsonUtil.createSimpleGson().fromJson(item.getData(), QuestionModel.class);
                    if (model != null) {
                        promptView.setBTTextSmaller(itemView.getContext().getString(R.string.collect_question_from, model.getUserName()));
                        titleView.setBTText(model.getTitle());
                        numView1.setText(numView1.getContext().getString(R.string.user_answer_num, NumUtils.formatNum(model.getAnswerNum())));
                        numView2.setText(numView2.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(model.getCollectNum())));
                    }
                } else {
                    // Items that are not type 3 use item type 1 for an answer and 2 for an
                    // article; any other item type leaves the texts as they were.
                    if (item.getItemType() == 1) {
                        HomeAnswerModel homeModel = item.getHomeAnswerModel();
                        AnswerModel model = homeModel.getAnswer();
                        QuestionModel questionModel = homeModel.getQuestion();
                        if (model != null) {
                            promptView.setBTTextSmaller(itemView.getContext().getString(R.string.collect_answer_from, homeModel.getAnswer().getUserName()));
                            //内容
                            List<ContentData> contentDataList = model.getContentDataList();
                            if (contentDataList != null) {
                                // Only the first content entry of type 0 becomes the preview; if
                                // none exists the content view stays hidden.
                                for (ContentData data : contentDataList) {
                                    if (data.getType() == 0) {
                                        contentView.setBTTextSmaller(data.getData());
                                        BTViewUtils.setViewVisible(contentView);
                                        break;
                                    }
                                }
                            }
                            // For answers the first counter is the like count and the second the
                            // collect count, both formatted by NumUtils.
                            numView1.setText(numView1.getContext().getString(R.string.qa_like_num, NumUtils.formatNum(model.getLikeNum())));
                            numView2.setText(numView1.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(model.getCollectNum())));
                        }
                        // The title comes from the question the answer belongs to, set
                        // independently of whether the answer itself is present.
                        if (questionModel != null) {
                            titleView.setBTText(questionModel.getTitle());
                        }
                    } else if (item.getItemType() == 2) {
                        promptView.setBTTextSmaller(promptView.getContext().getString(R.string.collect_article_from));
                        HomeArticleModel model = item.getHomeArticleModel();
                        titleView.setBTText(model.getTitle());
                        // Articles show their comment count through the same string resource that
                        // questions use for the answer count.
                        numView1.setText(numView1.getContext().getString(R.string.user_answer_num, NumUtils.formatNum(model.getCommentNum())));
                        numView2.setText(numView2.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(model.getCollectNum())));
                    }
                }
                // The click listener is set only for non-null items; it logs the click through
                // AopLog and then routes the item's url through BTUrl.go.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        BTUrl.go(v.getContext(), item.getUrl());
                    }
                });
            }
        }
    }

}
