/*
 * Shows the replies under one comment either in full or as the loaded replies followed by a single
 * "look" row that fetches the rest. View type 0 is a reply row bound by ReplyHolder, type 1 is the
 * look row bound by ReplyLookHolder. setCommentModel copies the open and more flags from a
 * CommentModel, and when replies are deleted or the full list is loaded here, the model's reply
 * list is overwritten with the adapter's list and, on load, its open flag is set, so the model
 * keeps the same state. getItemCount recomputes two cached counts that getItemViewType and
 * ReplyHolder.bind then read, so those results follow the list as of the last getItemCount call.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.CommentReplyListModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter<BaseDataHolder> {
    /**
     * Held by reference and changed in place on delete and on loading all replies, so the caller's
     * list changes as well.
     */
    private List<CommentModel.CommentReplyModel> replyList;
    /**
     * True once every reply is shown; then no look row is added.
     */
    private boolean openReply;
    /**
     * When true and the replies are not opened, one extra look row is appended after the replies.
     */
    private boolean moreReply;
    /**
     * Number of replies, cached by getItemCount and used to tell reply positions from the look
     * row.
     */
    private int replyCount;
    private OnItemClickListener itemClickListener;
    private OnReplyDeleteListener replyDeleteListener;
    /**
     * Rows reported by the last getItemCount call, replies plus the look row if any.
     */
    private int itemCount;
    /**
     * 16dp in pixels, computed once from the engine's context and added below the final reply when
     * no look row follows it.
     */
    private final int extraPadding;
    private CommentModel commentModel;

    /**
     * Both flags stay false until setCommentModel is called, so without it every reply is shown
     * and no look row appears.
     */
    CommentReplyAdapter(List<CommentModel.CommentReplyModel> replyList) {
        this.replyList = replyList;
        extraPadding = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 16f);
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets a reply row; any other type gets the look row.
        if (viewType == 0) {
            return new ReplyHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_comment_reply, parent, false));
        } else {
            return new ReplyLookHolder(LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_comment_reply_look, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 replies, more replies available and the list not opened, positions 0 to 2 are
        // type 0 and position 3 is type 1; once opened, every position is type 0.
        if (openReply) return 0;
        else {
            if (position < replyCount) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        replyCount = replyList == null ? 0 : replyList.size();
        // A null list gives 0; an opened list gives its size; otherwise the size plus one when
        // more replies exist, else just the size.
        itemCount = replyList == null ? 0 : openReply ? replyList.size() : (moreReply ? (replyList.size() + 1) : replyList.size());
        return itemCount;
    }

    public void setCommentModel(CommentModel commentModel) {
        this.commentModel = commentModel;
        // A null model only clears the stored model; both flags keep their previous values.
        if (commentModel != null) {
            openReply = commentModel.isOpenReply();
            moreReply = commentModel.isMoreReply();
        }
    }

    class ReplyHolder extends BaseDataHolder {
        ImageView avatarView;
        MonitorTextView nameView;
        TextView timeView;
        MonitorTextView contentView;
        FileModel avatarFile;

        ReplyHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_answer_time);
            contentView = itemView.findViewById(R.id.tv_comment);
        }

        @Override
        public void bind(final int position) {
            // The last reply gets bottom padding only when no look row follows it, e.g. 3 replies
            // and 3 rows pad position 2; otherwise padding is reset to zero because holders are
            // recycled.
            if (itemCount == replyCount && position == (replyCount - 1)) {
                itemView.setPadding(0, 0, 0, extraPadding);
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }
            final CommentModel.CommentReplyModel model = replyList.get(position);
            if (model != null) {
                nameView.setBTTextSmall(model.getUserName());
                // Requests the avatar at a 26dp square with fit type 2; avatarFile is replaced on
                // every bind, which is what the tag checks below compare against.
                avatarFile = ImageUtils.getFileModel(model.getUserAvatar(),
                        ScreenUtils.dp2px(avatarView.getContext(), 26f),
                        ScreenUtils.dp2px(avatarView.getContext(), 26f));
                avatarFile.fitType = 2;
                ImageLoader2Utils.loadImage(avatarView.getContext(), avatarFile,
                        R.drawable.ic_placeholder_avatar, new ITarget() {
                            @Override
                            public void loadResult(Object resource, int requestTag) {
                                setAvatarBitmap((Bitmap) resource, requestTag);
                            }

                            @Override
                            public void loadPlaceholder(Drawable resource, int requestTag) {
                                if (avatarFile.requestTag == requestTag) {
                                    avatarView.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void loadError(Drawable resource, int requestTag) {
                                if (avatarFile.requestTag == requestTag) {
                                    avatarView.setImageDrawable(resource);
                                }
                            }

                            public void setAvatarBitmap(Bitmap commonBitmap, int requestTag) {
                                if (avatarFile.requestTag == requestTag) {
                                    // Crops the loaded bitmap into a circle; if that runs out of
                                    // memory the uncropped bitmap is shown instead.
                                    try {
                                        avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(commonBitmap, 0));
                                    } catch (OutOfMemoryError oom) {
                                        oom.printStackTrace();
                                        avatarView.setImageBitmap(commonBitmap);
                                    }
                                }
                            }
                        });
                timeView.setText(TimeUtils.getTimeSpan(timeView.getContext(), model.getCreateTime()));
                List<ContentData> contentDataList = model.getContentDataList();
                //设置内容
                StringBuilder sb = new StringBuilder();
                // The text is an optional reply-to prefix, added only when the reply targets
                // someone (replyTo above zero), followed by the first text entry of type 0.
                String toName = model.getUserToName();
                if (model.getReplyTo() > 0L) {
                    sb.append(contentView.getContext().getString(R.string.qa_reply_to, toName));
                }
                for (ContentData data : contentDataList) {
                    if (data.getType() == 0) {
                        sb.append(data.getData());
                        break;
                    }
                }
                if (model.getReplyTo() > 0L) {
                    // Colors the first occurrence of the target name in the built text, spanning
                    // from its start index for the name's length.
                    int start = sb.indexOf(toName);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat
                                    .getColor(contentView.getContext(), R.color.textUnSelectedColor)),
                            start, start + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setBTTextSmall(ssb);
                } else {
                    contentView.setBTTextSmall(sb);
                }
                // The listener reports the position captured at bind time, not the holder's
                // current adapter position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the current user's own replies offer deletion; the long press is
                        // consumed either way.
                        if (model.getUid() == BTEngine.singleton().getUID()) {
                            BTDialogV2.showCommonDialog(v.getContext(), R.string.str_prompt, R.string.ensure_del_reply,
                                    R.layout.bt_custom_hdialog, true, R.string.ensure, R.string.str_cancel, new BTDialogV2.OnDlgClickListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Sends the delete request, then removes the reply
                                            // locally without waiting for the result and copies
                                            // the remaining list into the comment model. The
                                            // adapter does not notify itself here, so the delete
                                            // listener is the only follow-up signal.
                                            QuestionEngine.singleton().getQuestionMgr().deleteCommentReply(model.getId());
                                            replyList.remove(model);
                                            if (commentModel != null) {
                                                commentModel.getReplyList().clear();
                                                commentModel.getReplyList().addAll(replyList);
                                            }
                                            if (replyDeleteListener != null) {
                                                replyDeleteListener.onReplyDelete();
                                            }
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });
                        }
                        return true;
                    }
                });
                // Tapping the avatar opens the home page of the reply's author by uid.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), model.getUid()));
                    }
                });
            }
        }
    }

    /**
     * Binds the look row, which swaps its label for a spinner while the full reply list is fetched
     * and expands the adapter when it arrives.
     */
    class ReplyLookHolder extends BaseDataHolder {
        ImageView loadingView;
        TextView lookView;
        private Animation loadingAnim;
        /**
         * Id of the outstanding reply-list request; 0 means none, and only a response carrying
         * this id is handled.
         */
        private int pendingRequestId = 0;

        ReplyLookHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.iv_loading);
            lookView = itemView.findViewById(R.id.tv_look);
            try {
                // If the animation cannot be loaded the error is printed and loadingAnim stays
                // null.
                loadingAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.bt_waitting_dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    showLoading();
                    if (replyList != null && replyList.size() > 0) {
                        // The comment id is read from the first reply, so a request is made only
                        // when at least one reply is present.
                        pendingRequestId = QuestionEngine.singleton().getQuestionMgr().getCommentReplyList(replyList.get(0).getCid(), new CloudCommand.OnResponseListener() {
                            @Override
                            public void onResponse(int id, int errorCode, Object resource) {


                            }

                            @Override
                            public void afterResponse(int id, int errorCode, Object resource, Bundle bundle) {
                                // Ignores responses for other or older requests; clearing the id
                                // first means a repeated response with the same id is also
                                // ignored.
                                if (id != 0 && id == pendingRequestId) {
                                    pendingRequestId = 0;
                                    hideLoading();
                                    if (ErrorCode.isOK(errorCode)) {
                                        PeriodRes res = (PeriodRes) resource;
                                        // On success the list contents are replaced and openReply
                                        // is set, so after notifyDataSetChanged every row is a
                                        // reply and the look row is gone; setting the model's open
                                        // flag keeps that state when the model is applied again.
                                        CommentReplyListModel model = res.getModel(CommentReplyListModel.class);
                                        if (model != null) {
                                            replyList.clear();
                                            replyList.addAll(model.getList());
                                            openReply = true;
                                            if (commentModel != null) {
                                                commentModel.getReplyList().clear();
                                                commentModel.getReplyList().addAll(replyList);
                                                commentModel.setOpenReply(true);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {
                                        if (errorCode < 1000) {//本地错误
                                            CommonUI.showFastTipInfo(lookView.getContext(), R.string.empty_prompt_network_exception);
                                        } else {
                                            // Server errors show the error text from the response
                                            // when present, otherwise a message chosen by the
                                            // error code.
                                            if (!TextUtils.isEmpty(extractErrorInfo(resource))) {
                                                CommonUI.showError(lookView.getContext(), extractErrorInfo(resource));
                                            } else {
                                                CommonUI.showError(lookView.getContext(), errorCode);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        private void showLoading() {
            BTViewUtils.setViewVisible(loadingView);
            BTViewUtils.setViewGone(lookView);
            loadingView.clearAnimation();
            loadingView.startAnimation(loadingAnim);
        }

        private void hideLoading() {
            loadingView.clearAnimation();
            BTViewUtils.setViewVisible(lookView);
            BTViewUtils.setViewGone(loadingView);
        }

        /**
         * Returns the response's error text, or null when the resource is null or is not a
         * CommonRes, since the failed cast is caught.
         */
        public String extractErrorInfo(Object resource) {
            if (resource != null) {
                try {
                    CommonRes res = (CommonRes) resource;
                    return res.getErrorInfo();
                } catch (Exception e) {

                }
            }
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnReplyDeleteListener(OnReplyDeleteListener listener) {
        this.replyDeleteListener = listener;
    }

    /**
     * Called after a reply is deleted and the comment model's reply list has been updated.
     */
    interface OnReplyDeleteListener {
        void onReplyDelete();
    }
}
