/*
 * Shows a list of questions, one row each, taken from the list in the QuestionListModel passed in.
 * Each row shows the title, the answer count or a waiting text, and the time since creation.
 * Tapping the row opens the question detail, and the start button opens MakeQuestionActivity for
 * that question. If the question has an image entry with a file, the first one is loaded at 80dp
 * with rounded corners, and the title is given three lines instead of one to two.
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
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.answer.MakeQuestionActivity;
import com.dw.beauty.question.answer.QuestionDetailActivity;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionListModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {

    private QuestionListModel questionList;
    /**
     * 6dp in pixels, worked out once from the engine context and used for the image corners of
     * every row.
     */
    private int cornerRadius;

    public QuestionListAdapter(QuestionListModel questionList) {
        this.questionList = questionList;
        cornerRadius = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The row count is the full list size; null entries still take a row, and bind skips them.
        return questionList.getList().size();
    }

    class QuestionHolder extends BaseDataHolder {

        private MonitorTextView title;
        private ImageView image;
        private TextView answerNum;
        private TextView answerTime;
        private TextView startButton;
        /**
         * The file this row currently shows, or null; load callbacks compare against it to drop
         * results for an earlier bind.
         */
        private FileModel boundFile;

        QuestionHolder(View itemView) {
            super(itemView);
            title = (MonitorTextView) itemView.findViewById(R.id.tv_question_title);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            answerNum = (TextView) itemView.findViewById(R.id.tv_answer_num);
            answerTime = (TextView) itemView.findViewById(R.id.tv_answer_time);
            startButton = (TextView) itemView.findViewById(R.id.tv_answer_start);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final QuestionModel questionModel = questionList.getList().get(position);
            // A null entry returns before any view or listener is set.
            if (questionModel == null) {
                return;
            }

            // A zero count shows the waiting text instead of a number.
            if (questionModel.getAnswerNum() > 0) {
                answerNum.setText(itemView.getContext().getString(R.string.qa_answer_num, NumUtils.formatNum(questionModel.getAnswerNum())));
            } else {
                answerNum.setText(itemView.getContext().getString(R.string.qa_question_wait));
            }

            answerTime.setText(TimeUtils.getTimeSpan(answerTime.getContext(), questionModel.getCreateTime()));
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    v.getContext().startActivity(MakeQuestionActivity.buildIntent(v.getContext(), questionModel));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    v.getContext().startActivity(QuestionDetailActivity.buildIntent(v.getContext(), questionModel.getId(),
                            false, questionModel.getSecret()));
                }
            });

            // Reset the image, bound file and title lines first, because the holder may be
            // recycled from a row that had an image; setLines(3) below overrides both limits.
            image.setVisibility(View.GONE);
            boundFile = null;
            title.setMinLines(1);
            title.setMaxLines(2);
            title.setBTTextSmall(questionModel.getTitle());
            List<ContentData> contentData = questionModel.getContentDataList();
            if (contentData != null) {
                for (ContentData data : contentData) {
                    if (data.getType() == 1 && data.getFile() != null) {
                        //有图片
                        image.setVisibility(View.VISIBLE);
                        // With an image the title is fixed at exactly three lines instead of one
                        // to two.
                        title.setLines(3);
                        final FileModel fileModel = data.getFile();
                        boundFile = fileModel;
                        // The display size and fitType are written onto the question's own
                        // FileModel before it is loaded.
                        fileModel.displayWidth = ScreenUtils.dp2px(itemView.getContext(), 80);
                        fileModel.displayHeight = ScreenUtils.dp2px(itemView.getContext(), 80);
                        fileModel.fitType = 2;
                        // Only the first type-1 entry with a file is loaded; the break below stops
                        // the loop.
                        ImageLoader2Utils.loadImage(itemView.getContext(), fileModel, R.drawable.ic_placeholder_square_big, new ITarget() {

                            @Override
                            public void loadResult(Object result, int requestTag) {
                                if (boundFile != fileModel) {
                                    return;
                                }
                                setRoundCornerImage((Bitmap) result, requestTag);
                            }

                            // Callbacks for a file this row no longer shows are ignored, so a slow
                            // load cannot land on a row that has since been rebound.
                            @Override
                            public void loadPlaceholder(Drawable placeholder, int requestTag) {
                                if (boundFile != fileModel) {
                                    return;
                                }
                                image.setImageDrawable(placeholder);
                            }

                            @Override
                            public void loadError(Drawable error, int requestTag) {
                                if (boundFile != fileModel) {
                                    return;
                                }
                                image.setImageDrawable(error);
                            }

                            // If rounding the corners runs out of memory, the plain bitmap is
                            // shown instead.
                            public void setRoundCornerImage(Bitmap bitmap, int requestTag) {
                                try {
                                    image.setImageBitmap(BitmapUtils.getRoundCornerBitmap(bitmap, cornerRadius));
                                } catch (OutOfMemoryError e) {
                                    image.setImageBitmap(bitmap);
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }
    }
}
