/*
 * Binds a list of QuestionModels to rows showing the title, an answer count or waiting text, the
 * relative creation time and an avatar. Two click targets open the answer screen and the detail
 * screen for the bound question. Start margins are converted from dp once in the constructor and
 * picked by position at bind time. A second holder type, the load-more row, hands its TextView to
 * the adapter when bound, and getLoadMoreView reads it from there.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.answer.MakeQuestionActivity;
import com.dw.beauty.question.answer.QuestionDetailActivity;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class HomeQuestionAdapter extends RecyclerView.Adapter<BaseDataHolder> {

    private List<QuestionModel> questions;
    private int itemMarginFirst;
    private int itemMarginOther;
    /**
     * Null until a QuestionLoadMoreHolder is bound; written by that holder and read through
     * getLoadMoreView.
     */
    private TextView loadMoreView;

    public HomeQuestionAdapter(List<QuestionModel> questions) {
        this.questions = questions;
        // Margins in pixels: the first row starts 8dp in and each later row 4dp, which at density
        // 3 is 24px and 12px.
        itemMarginFirst = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 8);
        itemMarginOther = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 4);
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates a question row; any other type inflates the load-more row.
        if(viewType == 0) {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_question_list, parent, false));
        } else {
            return new QuestionLoadMoreHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_question_more, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        questions.size();
        // The list must be non-null, and the count is exactly its size, with no extra row added
        // for load-more.
        return questions.size();
    }

    public TextView getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so rows are inflated from item_home_question_list.
        return 0;
    }

    class QuestionViewHolder extends BaseDataHolder {

        private View questionView;
        private MonitorTextView titleView;
        private TextView waitView;
        private TextView timeView;
        private ImageView avatarView;
        private TextView answerView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.question_view);
            titleView = itemView.findViewById(R.id.tv_question_title);
            waitView = itemView.findViewById(R.id.tv_question_wait);
            timeView = itemView.findViewById(R.id.tv_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            answerView = itemView.findViewById(R.id.tv_answer_view);
        }

        @Override
        public void bind(final int position) {
            // The cast needs questionView's params to be RecyclerView.LayoutParams; the margin is
            // set on every bind so a recycled row switches correctly between first-row and later
            // spacing.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) questionView.getLayoutParams();
            if(position == 0) {
                layoutParams.setMarginStart(itemMarginFirst);
            } else {
                layoutParams.setMarginStart(itemMarginOther);
            }
            final QuestionModel question = questions.get(position);
            titleView.setBTTextSmall(question.getTitle());
            // With a positive count the formatted number fills qa_answer_num; a count of zero or
            // below shows the waiting text instead.
            waitView.setText(question.getAnswerNum() > 0 ?
                    itemView.getContext().getString(R.string.qa_answer_num, NumUtils.formatNum(question.getAnswerNum()))
                    : itemView.getContext().getString(R.string.qa_question_wait));
            timeView.setText(TimeUtils.getTimeSpan(itemView.getContext(), question.getCreateTime()));
            // Listeners are replaced on each bind and capture the final question, so a recycled
            // row opens the question now bound to it rather than an earlier one.
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    itemView.getContext().startActivity(
                            MakeQuestionActivity.buildIntent(itemView.getContext(), question));
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Passes the question id, a false flag and getSecret() into
                    // QuestionDetailActivity.buildIntent.
                    itemView.getContext().startActivity(
                            QuestionDetailActivity.buildIntent(itemView.getContext(), question.getId(), false, question.getSecret()));
                }
            });
            // The avatar is read from the engine's user data, not from the question, so every row
            // requests the same image at 26dp by 26dp.
            FileModel fileModel = ImageUtils.getFileModel(BTEngine.singleton().getUserData().getAvatar(),
                    ScreenUtils.dp2px(itemView.getContext(), 26), ScreenUtils.dp2px(itemView.getContext(), 26));
            fileModel.fitType = 2;
            ImageLoader2Utils.loadImage(itemView.getContext(), fileModel, R.drawable.ic_placeholder_avatar,
                    new ITarget() {
                        @Override
                        public void loadResult(Object obj, int requestTag) {
                            loadBitmap((Bitmap) obj, requestTag);
                        }

                        // Unlike the image adapters, these callbacks do not compare requestTag and
                        // write whatever arrives into avatarView.
                        @Override
                        public void loadPlaceholder(Drawable drawable, int requestTag) {
                            avatarView.setImageDrawable(drawable);
                        }

                        @Override
                        public void loadError(Drawable drawable, int requestTag) {
                            avatarView.setImageDrawable(drawable);
                        }

                        public void loadBitmap(Bitmap bitmap, int requestTag) {
                            // If circle cropping throws OutOfMemoryError, the uncropped bitmap is
                            // shown instead and the error is printed.
                            try {
                                avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(bitmap, 0));
                            } catch (OutOfMemoryError e) {
                                avatarView.setImageBitmap(bitmap);
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    class QuestionLoadMoreHolder extends BaseDataHolder {

        TextView loadMoreText;

        QuestionLoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.tv_load_more);
        }

        @Override
        public void bind(int position) {
            // Publishes this holder's TextView to the adapter so getLoadMoreView can reach it;
            // each later bind of a load-more holder overwrites the reference.
            loadMoreView = loadMoreText;
        }
    }
}
