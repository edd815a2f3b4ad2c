/*
 * Binds one question card in a user's question list from a QuestionModel: the title, an optional
 * thumbnail, answer and collect counts, and a tap that opens QuestionDetailActivity. bind starts
 * from the text-only layout and switches to the image layout only when it meets the first type 1
 * content entry with a file, which it loads into iv_image. The fileModel field holds that file, so
 * the loader callbacks can match its requestTag against their own. tv_comment is then anchored
 * below the image or the title, whichever is visible.
 */
package com.dw.beauty.question.adapter.delegate;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.answer.QuestionDetailActivity;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class UserQuestionHolder extends BaseDelegateHolder<QuestionModel> {
    private MonitorTextView tv_question_title;
    private ImageView       iv_image;
    private TextView        tv_comment;
    private TextView        tv_praise;
    /**
     * File of the image most recently requested by bind. The next bind that finds an image
     * replaces it, which makes callbacks of the older request fail the tag check.
     */
    private FileModel       fileModel;
    /**
     * Corner radius in pixels (6dp) for rounding the thumbnail.
     */
    private int cornerSize;

    private UserQuestionHolder(View itemView) {
        super(itemView);

        tv_question_title = findViewById(R.id.tv_question_title);
        iv_image = findViewById(R.id.iv_image);
        tv_comment = findViewById(R.id.tv_comment);
        tv_praise = findViewById(R.id.tv_praise);
        cornerSize = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
    }

    @Override
    public void bind(@NonNull List<QuestionModel> dataList, int position) {
        super.bind(dataList, position);
        // When the list model's cursor is null and this is the last item, the card gets an 80dp
        // bottom margin; otherwise the margin is zero. Without a list model, the margins are not
        // touched.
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
        final QuestionModel questionModel = dataList.get(position);
        // A null model skips all binding, so the view keeps the texts and click listener of its
        // previous item.
        if (questionModel != null) {
            // The text-only defaults are set first (image hidden, title one to three lines) and
            // the loop below overrides them only when an image exists.
            iv_image.setVisibility(View.GONE);
            tv_question_title.setMinLines(1);
            tv_question_title.setMaxLines(3);
            tv_question_title.setBTTextSmall(questionModel.getTitle());
            List<ContentData> contentData = questionModel.getContentDataList();
            if (contentData != null) {
                // Only the first image is shown as the thumbnail
                for (ContentData data : contentData) {
                    if (data.getType() == 1 && data.getFile() != null) {
                        iv_image.setVisibility(View.VISIBLE);
                        // With an image, the title is fixed at three lines and the file is
                        // requested at 80x80dp with fitType 2.
                        tv_question_title.setLines(3);
                        fileModel = data.getFile();
                        fileModel.displayWidth = ScreenUtils.dp2px(itemView.getContext(), 80);
                        fileModel.displayHeight = ScreenUtils.dp2px(itemView.getContext(), 80);
                        fileModel.fitType = 2;
                        ImageLoader2Utils.loadImage(itemView.getContext(), fileModel, R.drawable.ic_placeholder_square_big, new ITarget<Bitmap>() {
                            @Override
                            public void loadPlaceholder(Drawable placeholder, int requestTag) {
                                // Compares against the field rather than a local, so a callback
                                // from a request made before a later bind is ignored.
                                if (fileModel.requestTag == requestTag) {
                                    iv_image.setImageDrawable(placeholder);
                                }
                            }

                            @Override
                            public void loadError(Drawable error, int requestTag) {
                                if (fileModel.requestTag == requestTag) {
                                    iv_image.setImageDrawable(error);
                                }
                            }

                            @Override
                            public void loadResult(Bitmap result, int requestTag) {
                                if (fileModel.requestTag == requestTag) {
                                    try {
                                        // Rounds the corners by cornerSize; on OutOfMemoryError,
                                        // the plain bitmap is used instead.
                                        iv_image.setImageBitmap(BitmapUtils.getRoundCornerBitmap(result, cornerSize));
                                    } catch (OutOfMemoryError e) {
                                        iv_image.setImageBitmap(result);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
            }

            // The answer count goes into tv_comment and the collect count into tv_praise, both
            // through NumUtils.formatNum.
            tv_comment.setText(itemView.getContext().getString(R.string.user_answer_num, NumUtils.formatNum(questionModel.getAnswerNum())));
            tv_praise.setText(itemView.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(questionModel.getCollectNum())));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_comment.getLayoutParams();
            // Visibility is read here because it records whether the loop above found an image.
            if (iv_image.getVisibility() == View.VISIBLE) {
                layoutParams.topToBottom = iv_image.getId();
            } else {
                layoutParams.topToBottom = tv_question_title.getId();
            }

            // Passes the question id, false and the question's secret to
            // QuestionDetailActivity.buildIntent.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    v.getContext().startActivity(QuestionDetailActivity.buildIntent(v.getContext(), questionModel.getId(), false, questionModel.getSecret()));
                }
            });
        }
    }
}
