/*
 * Builds a question detail list in a RecyclerView. Position 0 is a header with the question's
 * title, first text block, image grid and answer count. It is followed by one row per answer or,
 * when there are no answers, by a single placeholder row. All three holders read the
 * QuestionDetailModel given to the constructor, and answer rows turn adapter positions into answer
 * indexes by subtracting one for the header. Answer rows open the answer detail, a comment popup
 * or the author's home page, or toggle a like that is applied locally and sent through
 * QuestionEngine. The fromEdit flag switches the placeholder row's texts and button.
 */
package com.dw.beauty.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.adapter.holder.EmptyHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.baseconfig.view.PraiseCollectView;
import com.dw.beauty.question.R;
import com.dw.beauty.question.answer.AnswerDetailActivity;
import com.dw.beauty.question.answer.MakeQuestionActivity;
import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionDetailModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.SimpleITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<BaseDataHolder> {


    /**
     * Shared by every holder and read again on each count and bind, so changes to its answer list
     * show on the next refresh.
     */
    private QuestionDetailModel detailModel;
    /**
     * Read by EmptyAnswerHolder when it is built and when its button is clicked; true switches the
     * placeholder to the post-publish message and hides the button.
     */
    private boolean fromEdit;

    public QuestionAnswerAdapter(QuestionDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 for the header, 1 for an answer, 2 for the empty
        // placeholder; any other value falls back to an EmptyHolder.
        if (viewType == 0) {
            return new QuestionHeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_deatil_head, parent, false));
        } else if (viewType == 1) {
            return new AnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_answer, parent, false));
        } else if (viewType == 2) {
            return new EmptyAnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_answer_null, parent, false));
        }
        return new EmptyHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int position) {
        // Each holder looks up its own data in detailModel by position, so only the index is
        // passed on.
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        //如果有回答为空则返回2
        if (detailModel.getAnswerList() == null || detailModel.getAnswerList().size() == 0) {
            // Position 0 is always the header; with no answers getItemCount allows only position
            // 1, which is the placeholder.
            if (position == 0) {
                return 0;
            }
            return 2;
        } else {
            // With answers, every position after the header is an answer row; e.g. 3 answers give
            // positions 1 to 3, all of type 1.
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Without a question nothing is shown, not even the header.
        if (detailModel.getQuestion() == null) {
            return 0;
        }
        if (detailModel.getAnswerList() == null || detailModel.getAnswerList().size() == 0) {
            // Header plus one placeholder row.
            return 2;
        }
        // One row per answer plus the header; e.g. 5 answers give 6 items.
        return detailModel.getAnswerList().size() + 1;
    }

    /**
     * The placeholder's texts, image and height are set in its constructor, so this only affects
     * placeholder holders created after the call; the click check in bind reads the current value.
     */
    public void setFromEdit(boolean fromEdit) {
        this.fromEdit = fromEdit;
    }

    /**
     * Row for one answer. The image list and its DetailImageAdapter are created once per holder
     * and refilled on each bind, and this grid is built with setEnableLargeImage(false).
     */
    class AnswerHolder extends BaseDataHolder {

        private ImageView avatar;
        private MonitorTextView name;
        private TextView answerTime;
        private MonitorTextView content;
        private TextView comment;
        private PraiseCollectView praiseView;
        private CardView imageCard;
        private RecyclerView contentRecycler;
        private List<FileModel> imageList;
        /**
         * Avatar request of the latest bind; load callbacks compare their tag with its requestTag,
         * so a late result for an earlier answer is dropped.
         */
        private FileModel avatarFile;

        AnswerHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            name = (MonitorTextView) itemView.findViewById(R.id.tv_name);
            answerTime = (TextView) itemView.findViewById(R.id.tv_answer_time);
            content = (MonitorTextView) itemView.findViewById(R.id.tv_content);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
            praiseView = (PraiseCollectView) itemView.findViewById(R.id.view_praise);
            imageCard = (CardView) itemView.findViewById(R.id.cv_content_image);
            contentRecycler = (RecyclerView) itemView.findViewById(R.id.rv_content);

            // The same list instance is handed to the adapter, so clearing and refilling it in
            // bind changes what the grid draws without replacing the adapter.
            imageList = new ArrayList<>();
            contentRecycler.addItemDecoration(new GridItemDecoration(5));
            DetailImageAdapter adapter = new DetailImageAdapter(imageList, 16, true);
            adapter.setEnableLargeImage(false);
            adapter.setLimitNum(true);
            contentRecycler.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            // The header takes adapter position 0, so position 1 becomes answer index 0.
            position -= 1;
            super.bind(position);
            //是否最后一个
            if (position == detailModel.getAnswerList().size() - 1 && detailModel.getCursor() == null) {
                //最后一个的话,添加最后一个的bottom
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Extra space only under the last answer in the list, and only when getCursor()
                // returns null; e.g. at density 3 this is 240px.
                params.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 80));
                itemView.setLayoutParams(params);
            } else {
                // Reset to zero because a recycled holder may still carry the 80dp margin from an
                // earlier last row.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                itemView.setLayoutParams(params);
            }

            // The answer list is non-empty here because type 1 rows exist only when it has
            // entries.
            final AnswerModel answerModel = detailModel.getAnswerList().get(position);
            List<ContentData> contentData = answerModel.getContentDataList();
            name.setBTTextSmall(answerModel.getUserName());
            answerTime.setText(TimeUtils.getTimeSpan(itemView.getContext(), answerModel.getCreateTime()));

            // Clear the previous bind's images and text and hide the card first, so an answer
            // without content shows nothing left over from a recycled row.
            imageList.clear();
            BTViewUtils.setViewGone(imageCard);
            content.setBTTextSmall("");
            if (contentData != null) {
                for (int i = 0; i < contentData.size(); i++) {
                    // Only the first type-0 entry becomes the text. If none exists, content stays
                    // empty.
                    if (contentData.get(i).getType() == 0) {
                        String data = contentData.get(i).getData();
                        content.setBTTextSmall(data);
                        break;
                    }
                }
                // Every type-1 entry with a file becomes an image, in list order; entries whose
                // file is null are skipped.
                for (ContentData data : contentData) {
                    if (data.getType() == 1 && data.getFile() != null) {
                        FileModel file = data.getFile();
                        imageList.add(file);
                    }
                }
                int size = imageList.size();
                if (size > 0) {
                    BTViewUtils.setViewVisible(imageCard);
                    // Column count follows image count: one image gives one column, two give two
                    // columns, three or more give three columns.
                    if (size == 1) {
                        contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1));
                    } else if (size == 2) {
                        contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                    } else {
                        contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                    }
                }
            }

            // A zero count shows the generic comment label instead of a number.
            if (answerModel.getCommentNum() > 0) {
                comment.setText(NumUtils.formatNum(answerModel.getCommentNum()));
            } else {
                comment.setText(R.string.qa_comment);
            }
            praiseView.setImage(R.drawable.selector_praise_small);
            praiseView.setDefaultNumStr(R.string.qa_like);
            praiseView.setNum(answerModel.getLikeNum());
            // Restores the like state from the model on every bind; the click handler below passes
            // true instead of false when the user changes it.
            praiseView.setSelected(answerModel.isLike(), false);

            // A new 40dp by 40dp FileModel per bind, with fitType 2; its requestTag is what the
            // callbacks below compare against.
            avatarFile = ImageUtils.getFileModel(answerModel.getUserAvatar(),
                    ScreenUtils.dp2px(itemView.getContext(), 40), ScreenUtils.dp2px(itemView.getContext(), 40));
            avatarFile.fitType = 2;
            ImageLoader2Utils.loadImage(avatar.getContext(), avatarFile, R.drawable.ic_placeholder_avatar, new SimpleITarget() {

                @Override
                public void loadResult(Object result, int requestTag) {
                    setCircleAvatar((Bitmap) result, requestTag);
                }

                public void setCircleAvatar(Bitmap bitmap, int requestTag) {
                    if (avatarFile.requestTag == requestTag) {
                        try {
                            // Falls back to the uncropped bitmap if making the circle runs out of
                            // memory.
                            avatar.setImageBitmap(BitmapUtils.getCircleBitmap(bitmap, 0));
                        } catch (OutOfMemoryError e) {
                            avatar.setImageBitmap(bitmap);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void loadPlaceholder(Drawable placeholder, int requestTag) {
                    super.loadPlaceholder(placeholder, requestTag);
                    if (avatarFile.requestTag == requestTag)
                        avatar.setImageDrawable(placeholder);
                }

                @Override
                public void loadError(Drawable error, int requestTag) {
                    super.loadError(error, requestTag);
                    if (avatarFile.requestTag == requestTag)
                        avatar.setImageDrawable(error);
                }

            });
            // Taps on the image grid are passed on as a click on the whole row at ACTION_UP;
            // returning false lets the grid still receive the event.
            contentRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    Context context = v.getContext();
                    // startActivityForResult needs an Activity, so the context is unwrapped by one
                    // ContextWrapper level; if neither is an Activity the tap does nothing.
                    Activity activity = null;
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else if (context instanceof ContextWrapper) {
                        Context baseContext = ((ContextWrapper) context).getBaseContext();
                        if (baseContext instanceof Activity) {
                            activity = (Activity) baseContext;
                        }
                    }
                    if (activity != null) {
                        // Request code 100 is the code the hosting Activity receives in
                        // onActivityResult.
                        activity.startActivityForResult(AnswerDetailActivity.buildIntent(v.getContext(), answerModel.getId(),
                                detailModel.getQuestion(), answerModel.getSecret(), 1), 100);
                    }
                }
            });
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Opens the comment popup with the answer id and its current comment count.
                    new CommentPopupView(v.getContext()).setStringData(answerModel.getId(), 1, answerModel.getCommentNum(), false).show();
                }
            });
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // The like is flipped and the count adjusted locally before the request is
                    // sent, so the view updates at once; e.g. 4 likes become 5 on like and go back
                    // to 4 on cancel.
                    answerModel.setLike(!answerModel.isLike());
                    if (answerModel.isLike()) {
                        answerModel.setLikeNum(answerModel.getLikeNum() + 1);
                        //点赞
                        QuestionEngine.singleton().getQuestionMgr().answerPraise(answerModel.getId(), 1);
                    } else {
                        answerModel.setLikeNum(answerModel.getLikeNum() - 1);
                        //点赞取消
                        QuestionEngine.singleton().getQuestionMgr().answerPraiseCancel(answerModel.getId(), 1);
                    }
                    praiseView.setNum(answerModel.getLikeNum());
                    praiseView.setSelected(answerModel.isLike(), true);
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Opens the home page of the answer's author by uid.
                    v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), answerModel.getUid()));
                }
            });
        }
    }

    /**
     * Placeholder row shown under the header when there are no answers; its height and texts are
     * fixed in the constructor from the question content and fromEdit.
     */
    class EmptyAnswerHolder extends BaseDataHolder {

        private TextView reloadButton;
        private TextView prompt;
        private TextView promptTitle;

        EmptyAnswerHolder(View itemView) {
            super(itemView);
            ImageView emptyImage = (ImageView) itemView.findViewById(R.id.iv_image);
            promptTitle = (TextView) itemView.findViewById(R.id.tv_prompt_title);
            prompt = (TextView) itemView.findViewById(R.id.tv_prompt);
            reloadButton = (TextView) itemView.findViewById(R.id.tv_reload);


            // The view was inflated with the RecyclerView as parent, so it already has
            // RecyclerView layout params that can be resized before the first layout.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            //根据头部布局的显示来定高度
            boolean isImageOrVoice = false;
            if (detailModel.getQuestion() != null) {
                List<ContentData> contentDataList = detailModel.getQuestion().getContentDataList();
                if (contentDataList != null) {
                    for (ContentData contentData : contentDataList) {
                        // Any type-1 entry in the question means the header shows an image grid,
                        // so the placeholder is made shorter.
                        if (contentData.getType() == 1) {
                            isImageOrVoice = true;
                            break;
                        }
                    }
                }
            }
            if (isImageOrVoice) {
                // Height is the screen height minus the header's space: 320dp with images, 180dp
                // without; e.g. a 2000px screen at density 3 gives 2000 - 960 = 1040px.
                layoutParams.height = ScreenUtils.getScreenHeight(itemView.getContext()) - ScreenUtils.dp2px(itemView.getContext(), 320);
            } else {
                layoutParams.height = ScreenUtils.getScreenHeight(itemView.getContext()) - ScreenUtils.dp2px(itemView.getContext(), 180);
            }

            // After publishing, the row shows the publish-success title and the waiting message
            // and hides the button; otherwise it shows the no-answer title and the button that
            // opens MakeQuestionActivity.
            if (fromEdit) {
                reloadButton.setText(R.string.qa_answer_other);
                promptTitle.setText(R.string.publish_success);
                promptTitle.setTextSize(16f);
                promptTitle.setTextColor(ContextCompat.getColor(promptTitle.getContext(), R.color.textNormalColor));
                prompt.setText(R.string.qa_answer_wait);
                prompt.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.ic_empty_publish);
                reloadButton.setVisibility(View.GONE);
            } else {
                reloadButton.setText(R.string.qa_question_hint);
                promptTitle.setText(R.string.qa_answer_null);
                promptTitle.setTextColor(ContextCompat.getColor(promptTitle.getContext(), R.color.textPrompt));
                promptTitle.setTextSize(14f);
                prompt.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.ic_empty_content);
            }
            // Reapplied so the row picks up the changed height.
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Clicks do nothing when fromEdit is set or the question is missing.
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (!fromEdit && detailModel.getQuestion() != null) {
                        v.getContext().startActivity(MakeQuestionActivity.buildIntent(v.getContext(), detailModel.getQuestion()));
                    }
                }
            });
        }
    }

    /**
     * Header row for the question; unlike answer rows, its image grid is built with
     * setEnableLargeImage(true).
     */
    class QuestionHeadHolder extends BaseDataHolder {

        private MonitorTextView title;
        private MonitorTextView desc;
        private TextView answerNum;
        private CardView imageCard;
        private RecyclerView contentRecycler;
        private List<FileModel> imageList;

        QuestionHeadHolder(View itemView) {
            super(itemView);

            title = (MonitorTextView) itemView.findViewById(R.id.tv_question_title);
            desc = (MonitorTextView) itemView.findViewById(R.id.tv_question_desc);
            answerNum = (TextView) itemView.findViewById(R.id.tv_answer_num);
            imageCard = (CardView) itemView.findViewById(R.id.cv_content_image);
            contentRecycler = (RecyclerView) itemView.findViewById(R.id.rv_content);

            imageList = new ArrayList<>();
            contentRecycler.addItemDecoration(new GridItemDecoration(5));
            DetailImageAdapter adapter = new DetailImageAdapter(imageList, 16, true);
            adapter.setEnableLargeImage(true);
            adapter.setLimitNum(true);
            contentRecycler.setAdapter(adapter);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Returns before touching any view when the question is missing.
            if (detailModel.getQuestion() == null) {
                return;
            }
            QuestionModel questionModel = detailModel.getQuestion();
            title.setBTTextSmall(questionModel.getTitle());
            // The description stays hidden unless a type-0 entry exists, and only the first one is
            // shown.
            BTViewUtils.setViewGone(desc);
            List<ContentData> contentData = questionModel.getContentDataList();
            if (contentData != null) {
                for (ContentData data : contentData) {
                    if (data.getType() == 0) {
                        desc.setBTTextSmall(data.getData());
                        BTViewUtils.setViewVisible(desc);
                        break;
                    }
                }
                imageList.clear();
                for (ContentData data : contentData) {
                    if (data.getType() == 1 && data.getFile() != null) {
                        FileModel file = data.getFile();
                        imageList.add(file);
                    }
                }
            }

            // Same column rule as answer rows (1, 2, or 3 columns for 1, 2, or 3 and more images);
            // with no images the card is hidden.
            int size = imageList.size();
            if (size > 0) {
                BTViewUtils.setViewVisible(imageCard);
                if (size == 1) {
                    contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1));
                } else if (size == 2) {
                    contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                } else {
                    contentRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                }
            } else {
                BTViewUtils.setViewGone(imageCard);
            }

            if (questionModel.getAnswerNum() > 0) {
                String answerNumStr = NumUtils.formatNum(questionModel.getAnswerNum());
                String source = itemView.getContext().getString(R.string.qa_answer_num_total, answerNumStr);
                // The formatted number is found inside the localized string so that only its
                // characters are recoloured; e.g. if it is "12" and starts at index 1, the span
                // covers indices 1 to 3.
                int indexNum = source.indexOf(answerNumStr);
                SpannableStringBuilder builder = new SpannableStringBuilder(source);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.textNormalColor));
                builder.setSpan(span, indexNum, indexNum + answerNumStr.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerNum.setText(builder);
            } else {
                // A zero count shows the waiting text with no highlight.
                answerNum.setText(R.string.qa_question_wait);
            }
            answerNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                }
            });
        }
    }
}
