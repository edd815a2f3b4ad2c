/*
 * Renders one answer card in the home Q&A feed: the question title, the first text block of the
 * answer, its images, the answerer's avatar and name, and comment and like counts. The constructor
 * looks up the views once and wires a nested image grid that works on fileModelList. bind refills
 * that list from the answer's content and picks one of three layouts by image count, moving the
 * avatar row beneath whichever view is showing. Image callbacks check request tags against the
 * current models, and a tap on the card or its grid opens the answer detail screen.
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
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.HomeImageAdapter;
import com.dw.beauty.question.answer.AnswerDetailActivity;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.HomeAnswerModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAnswerHolder extends BaseDelegateHolder<QAHomeDataModel.QAListModel> {
    private MonitorTextView tv_qa_title;
    private MonitorTextView tv_qa_answer;
    private ImageView iv_answer_image;
    private CardView cv_image;
    private RecyclerView rv_content;
    private ImageView iv_avatar;
    private MonitorTextView tv_name;
    private TextView tv_comment;
    private TextView tv_praise;
    /**
     * Held in a field so the avatar callbacks compare against the model of the latest bind, not
     * the one they were created with.
     */
    private FileModel avatarModel;
    /**
     * Six dp in pixels, used as the corner radius of the single answer image.
     */
    private int cornerSize;
    /**
     * Passed to HomeImageAdapter in the constructor, then cleared and refilled on every bind
     * instead of being replaced.
     */
    private List<FileModel> fileModelList;

    private HomeAnswerHolder(View itemView) {
        super(itemView);
        cornerSize = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
        fileModelList = new ArrayList<>();
        tv_qa_title = (MonitorTextView) findViewById(R.id.tv_qa_title);
        tv_qa_answer = (MonitorTextView) findViewById(R.id.tv_qa_answer);
        iv_answer_image = (ImageView) findViewById(R.id.iv_answer_image);
        cv_image = (CardView) findViewById(R.id.cv_image);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        rv_content.addItemDecoration(new GridItemDecoration(5));
        rv_content.setAdapter(new HomeImageAdapter(fileModelList));
        // On ACTION_UP, forwards the tap to the card so that touching the image grid opens the
        // answer too. Returning false leaves the event to the RecyclerView for its own handling,
        // such as scrolling.
        rv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    itemView.performClick();
                }
                return false;
            }
        });
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (MonitorTextView) findViewById(R.id.tv_name);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
    }

    @Override
    public void bind(@NonNull List<QAHomeDataModel.QAListModel> list, int position) {
        super.bind(list, position);
        HomeAnswerModel model = list.get(position).getHomeAnswerModel();
        AnswerModel answerModel = model.getAnswer();
        final QuestionModel questionModel = model.getQuestion();
        if (null != questionModel) {
            tv_qa_title.setBTTextSmall(questionModel.getTitle());
        }
        if (null == answerModel) {
            return;
        }
        List<ContentData> dataList = answerModel.getContentDataList();
        ConstraintLayout.LayoutParams paramsAvatar = (ConstraintLayout.LayoutParams) iv_avatar.getLayoutParams();
        // Reset before reading the content so a recycled holder shows no images or text left over
        // from its previous item when the new answer lacks them.
        fileModelList.clear();
        tv_qa_answer.setText("");
        if (dataList != null) {
            // Only the first entry of type 0 becomes the answer text, and the loop stops there.
            for (ContentData data : dataList) {
                if (data.getType() == 0) {
                    tv_qa_answer.setBTTextSmall(data.getData());
                    break;
                }
            }
            // Every entry of type 1 that has a file is collected in content order. For example,
            // entries of types 0, 1, 1, 1 yield three images.
            for (ContentData data : dataList) {
                if (data.getType() == 1 && data.getFile() != null) {
                    data.getFile().fitType = 2;
                    fileModelList.add(data.getFile());
                }
            }
        }
        // Layout depends on the image count. With none, both image views are hidden, the text
        // takes one to three lines and the avatar sits under it. With one or two, only the first
        // image is shown at 120 by 80 dp, the text is fixed at three lines and the avatar sits
        // under the image. With three or more, the card holding a three-column grid is shown and
        // the avatar sits under that card.
        if (fileModelList.size() == 0) {
            BTViewUtils.setViewGone(iv_answer_image);
            BTViewUtils.setViewGone(cv_image);
            tv_qa_answer.setMinLines(1);
            tv_qa_answer.setMaxLines(3);
            paramsAvatar.topToBottom = tv_qa_answer.getId();
        } else if (fileModelList.size() <= 2) {
            tv_qa_answer.setLines(3);
            BTViewUtils.setViewVisible(iv_answer_image);
            BTViewUtils.setViewGone(cv_image);
            fileModelList.get(0).displayWidth = ScreenUtils.dp2px(itemView.getContext(), 120);
            fileModelList.get(0).displayHeight = ScreenUtils.dp2px(itemView.getContext(), 80);
            ImageLoader2Utils.loadImage(itemView.getContext(), fileModelList.get(0), R.drawable.ic_placeholder_rect_small, new ITarget<Bitmap>() {
                @Override
                public void loadPlaceholder(Drawable placeholder, int requestTag) {
                    // Each callback applies only if the list still holds a first model whose tag
                    // equals the callback's, so a result for an earlier bind of this recycled
                    // holder is dropped.
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        iv_answer_image.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void loadError(Drawable errorHolder, int requestTag) {
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        iv_answer_image.setImageDrawable(errorHolder);
                    }
                }

                @Override
                public void loadResult(Bitmap result, int requestTag) {
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        try {
                            // Rounds the corners to cornerSize. If that runs out of memory, the
                            // plain bitmap is shown instead.
                            iv_answer_image.setImageBitmap(BitmapUtils.getRoundCornerBitmap(
                                    result, cornerSize));
                        } catch (OutOfMemoryError e) {
                            iv_answer_image.setImageBitmap(result);
                            e.printStackTrace();
                        }
                    }
                }
            });
            paramsAvatar.topToBottom = iv_answer_image.getId();
        } else {
            rv_content.setLayoutManager(new GridLayoutManager(rv_content.getContext(), 3));
            tv_qa_answer.setMinLines(1);
            tv_qa_answer.setMaxLines(3);
            BTViewUtils.setViewGone(iv_answer_image);
            BTViewUtils.setViewVisible(cv_image);
            paramsAvatar.topToBottom = cv_image.getId();
        }
        // Reapplies the params so the changed topToBottom anchor takes effect.
        iv_avatar.setLayoutParams(paramsAvatar);
        tv_name.setBTTextSmall(answerModel.getUserName());
        // Counts are formatted by NumUtils and inserted into the string resources.
        tv_comment.setText(itemView.getContext().getString(R.string.qa_comment_num, NumUtils.formatNum(answerModel.getCommentNum())));
        tv_praise.setText(itemView.getContext().getString(R.string.qa_like_num, NumUtils.formatNum(answerModel.getLikeNum())));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // The detail screen needs the question, so without a question model the tap does
                // nothing. It passes the answer id, the question, the answer's secret value and 2.
                if (questionModel != null) {
                    v.getContext().startActivity(AnswerDetailActivity.buildIntent(v.getContext(), answerModel.getId(),
                            questionModel, answerModel.getSecret(), 2));
                }
            }
        });
        // The avatar is requested at 26 by 26 dp and shown as a circle, with the same tag check
        // and out-of-memory fallback as the answer image.
        avatarModel = ImageUtils.getFileModel(answerModel.getUserAvatar(), ScreenUtils.dp2px(itemView.getContext(), 26), ScreenUtils.dp2px(itemView.getContext(), 26));
        avatarModel.fitType = 2;
        ImageLoader2Utils.loadImage(itemView.getContext(), avatarModel, R.drawable.ic_placeholder_avatar, new ITarget<Bitmap>() {
            @Override
            public void loadPlaceholder(Drawable placeholder, int requestTag) {
                if (avatarModel.requestTag == requestTag) {
                    iv_avatar.setImageDrawable(placeholder);
                }
            }

            @Override
            public void loadError(Drawable errorHolder, int requestTag) {
                if (avatarModel.requestTag == requestTag) {
                    iv_avatar.setImageDrawable(errorHolder);
                }
            }

            @Override
            public void loadResult(Bitmap result, int requestTag) {
                if (avatarModel.requestTag == requestTag) {
                    try {
                        iv_avatar.setImageBitmap(BitmapUtils.getCircleBitmap(result, 0));
                    } catch (OutOfMemoryError e) {
                        iv_avatar.setImageBitmap(result);
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
