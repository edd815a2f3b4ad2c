/*
 * Binds one answer card in a user's answer list from an AnswerDetailModel: the question title, the
 * answer's first text entry, its images, a recommended badge, and visit and collect counts. bind
 * collects the answer's image files into fileModelList, the list handed to the grid adapter in the
 * constructor. It then picks one of three layouts by how many files there are and anchors
 * tv_comment below the text, the single image or the image grid. Image callbacks compare
 * requestTag, so a result from an earlier request cannot land on the current card. A tap on the
 * card or on the grid opens AnswerDetailActivity.
 */
package com.dw.beauty.question.adapter.delegate;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.HomeImageAdapter;
import com.dw.beauty.question.answer.AnswerDetailActivity;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerHolder extends BaseDelegateHolder<AnswerDetailModel> {
    private MonitorTextView          tv_qa_title;
    private MonitorTextView          tv_qa_answer;
    private ImageView                iv_answer_image;
    private CardView                 cv_image;
    private RecyclerView             rv_content;
    private TextView                 tv_comment;
    private TextView                 tv_praise;
    private TextView                 tv_recommend;
    /**
     * Corner radius in pixels (6dp) used when rounding the single preview image.
     */
    private int                      cornerSize;
    /**
     * Image files of the answer bound last; cleared and refilled on each bind that has an answer,
     * and also read by the image loader callbacks.
     */
    private List<FileModel>          fileModelList;

    private UserAnswerHolder(View itemView) {
        super(itemView);

        tv_qa_title = findViewById(R.id.tv_qa_title);
        tv_qa_answer = findViewById(R.id.tv_qa_answer);
        iv_answer_image = findViewById(R.id.iv_answer_image);
        cv_image = findViewById(R.id.cv_image);
        rv_content = findViewById(R.id.rv_content);
        tv_comment = findViewById(R.id.tv_comment);
        tv_praise = findViewById(R.id.tv_praise);
        tv_recommend = findViewById(R.id.tv_recommend);
        cornerSize = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
        fileModelList = new ArrayList<>();

        rv_content.addItemDecoration(new GridItemDecoration(5));
        rv_content.setAdapter(new HomeImageAdapter(fileModelList));
        // Taps on the image grid open the answer like taps on the item itself
        rv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    itemView.performClick();
                }
                // Returning false leaves the event to the RecyclerView, so the grid keeps its
                // normal touch handling.
                return false;
            }
        });
    }

    @Override
    public void bind(@NonNull List<AnswerDetailModel> dataList, int position) {
        super.bind(dataList, position);
        // When the list model's cursor is null and this is the last item, the card gets an 80dp
        // bottom margin; otherwise the margin is reset to zero for reused views. Without a list
        // model, the margins are left untouched.
        if (getManager().getListModel() != null) {
            if (getManager().getListModel().getCursor() == null &&
                position == dataList.size() - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 80));
                itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                itemView.setLayoutParams(layoutParams);
            }
        }
        AnswerDetailModel answerDetailModel = dataList.get(position);
        final AnswerModel answerModel = answerDetailModel.getAnswer();
        final QuestionModel questionModel = answerDetailModel.getQuestion();
        if (questionModel != null) {
            tv_qa_title.setBTTextSmall(questionModel.getTitle());
        }

        if (answerModel != null) {
            List<ContentData> contentData = answerModel.getContentDataList();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_comment.getLayoutParams();
            fileModelList.clear();
            // Cleared first, so an answer with no type 0 entry shows empty text instead of the
            // previous item's answer.
            tv_qa_answer.setBTTextSmall("");
            if (contentData != null) {
                for (ContentData data : contentData) {
                    // Only the first type 0 entry supplies the text; the break makes later ones
                    // ignored.
                    if (data.getType() == 0) {
                        tv_qa_answer.setBTTextSmall(data.getData());
                        break;
                    }
                }

                // Every type 1 entry with a file is kept, in content order, and its FileModel is
                // changed in place to fitType 2.
                for (ContentData data : contentData) {
                    if (data.getType() == 1 && data.getFile() != null) {
                        FileModel fileModel = data.getFile();
                        fileModel.fitType = 2;
                        fileModelList.add(fileModel);
                    }
                }
            }

            // There are three layouts by image count. With no images, both image views are hidden
            // and the text takes one or two lines. With one or two, only the first image is shown,
            // at 120x80dp, next to three fixed lines of text. With three or more, the card grid
            // uses three columns; for example, five images fill one row of three and one row of
            // two.
            if (fileModelList.size() == 0) {
                BTViewUtils.setViewGone(iv_answer_image);
                BTViewUtils.setViewGone(cv_image);
                tv_qa_answer.setMinLines(1);
                tv_qa_answer.setMaxLines(2);
                layoutParams.topToBottom = tv_qa_answer.getId();
            } else if (fileModelList.size() <= 2) {
                tv_qa_answer.setLines(3);
                BTViewUtils.setViewVisible(iv_answer_image);
                BTViewUtils.setViewGone(cv_image);
                fileModelList.get(0).displayWidth = ScreenUtils.dp2px(itemView.getContext(), 120);
                fileModelList.get(0).displayHeight = ScreenUtils.dp2px(itemView.getContext(), 80);
                ImageLoader2Utils.loadImage(itemView.getContext(), fileModelList.get(0), R.drawable.ic_placeholder_rect_small, new ITarget<Bitmap>() {
                    @Override
                    public void loadPlaceholder(Drawable placeholder, int requestTag) {
                        // The isEmpty test and the tag match drop callbacks whose request no
                        // longer belongs to the first file now in the list, such as one started
                        // before the view was rebound to another answer.
                        if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                            iv_answer_image.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void loadError(Drawable error, int requestTag) {
                        if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                            iv_answer_image.setImageDrawable(error);
                        }
                    }

                    @Override
                    public void loadResult(Bitmap result, int requestTag) {
                        if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                            try {
                                // Rounds the corners by cornerSize; if that runs out of memory,
                                // the unrounded bitmap is shown instead.
                                iv_answer_image.setImageBitmap(BitmapUtils.getRoundCornerBitmap(result, cornerSize));
                            } catch (OutOfMemoryError e) {
                                iv_answer_image.setImageBitmap(result);
                                e.printStackTrace();
                            }
                        }
                    }
                });
                layoutParams.topToBottom = iv_answer_image.getId();
            } else {
                rv_content.setLayoutManager(new GridLayoutManager(rv_content.getContext(), 3));
                tv_qa_answer.setMinLines(1);
                tv_qa_answer.setMaxLines(3);
                BTViewUtils.setViewGone(iv_answer_image);
                BTViewUtils.setViewVisible(cv_image);
                layoutParams.topToBottom = cv_image.getId();
            }

            // Set in both branches, so a reused view shows the badge only when this answer's isRec
            // is true.
            if (answerModel.isRec()) {
                BTViewUtils.setViewVisible(tv_recommend);
            } else {
                BTViewUtils.setViewGone(tv_recommend);
            }

            // Applies the topToBottom anchor chosen above; both counts pass through
            // NumUtils.formatNum into the read and collect strings.
            tv_comment.setLayoutParams(layoutParams);
            tv_comment.setText(itemView.getContext().getString(R.string.user_read_num, NumUtils.formatNum(answerModel.getVisitNum())));
            tv_praise.setText(itemView.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(answerModel.getCollectNum())));
            // The listener is set only when there is an answer. It passes the answer id, the
            // question model (null when the detail has none), the answer's secret and the value 2
            // to AnswerDetailActivity.buildIntent.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    v.getContext().startActivity(AnswerDetailActivity.buildIntent(v.getContext(), answerModel.getId(), questionModel, answerModel.getSecret(), 2));
                }
            });
        }
    }
}
