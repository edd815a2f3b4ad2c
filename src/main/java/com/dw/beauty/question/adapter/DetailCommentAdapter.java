/*
 * Shows a list of comments for one item, with avatar, name, relative time, text, like count and an
 * optional nested list of replies under each comment. Each row is bound in CommentViewHolder.bind,
 * which reads the shared comments list, the current cursor and the shared item click listener. A
 * row can delete itself, which removes it from the comments list, or a nested reply adapter can
 * report a delete; either way the whole list is refreshed. Liking a row changes the comment model
 * locally and then calls the question manager, with no rollback if that call fails. Call setCursor
 * and setOnItemClickListener before rows are bound, because bind reads both values.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.baseconfig.view.PraiseCollectView;
import com.dw.beauty.question.R;
import com.dw.beauty.question.dialog.AddCommentDialog;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the caller's list by reference, so changes the caller makes later, and the removal on
 * delete, are seen by both sides; a null list gives zero rows.
 */
public class DetailCommentAdapter extends RecyclerView.Adapter<DetailCommentAdapter.CommentViewHolder> {

    private List<CommentModel> comments;
    /**
     * Only assigned through setCursor; when it is null, the last row gets an extra bottom margin
     * in reply mode.
     */
    private String cursor;
    private long itemId;
    /**
     * 0 hides the reply list and skips margin, reply and long-press handling; any other value
     * turns them on.
     */
    private int replyMode;
    /**
     * The divider's left inset in pixels, 16dp converted once from the engine context (for example
     * 48px at density 3).
     */
    private final int dividerMargin;

    public DetailCommentAdapter(List<CommentModel> comments, long itemId, int replyMode) {
        this.comments = comments;
        this.itemId = itemId;
        this.replyMode = replyMode;
        dividerMargin = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 16);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * One holder per row; the nested reply RecyclerView, its adapter and its backing list are
     * built once here and reused on each rebind.
     */
    class CommentViewHolder extends BaseDataHolder {
        ImageView avatarView;
        MonitorTextView nameView;
        TextView timeView;
        MonitorTextView contentView;
        RecyclerView replyRecyclerView;
        CommentReplyAdapter replyAdapter;
        /**
         * Holds only this holder's nested reply adapter data; bind clears and refills it from the
         * current comment's replies.
         */
        List<CommentModel.CommentReplyModel> replyData = new ArrayList<>();
        PraiseCollectView praiseView;
        /**
         * Kept as a field so the image callbacks compare against the model of the latest bind,
         * read when the callback runs rather than when the request was made.
         */
        FileModel avatarModel;
        View dividerView;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_answer_time);
            contentView = itemView.findViewById(R.id.tv_comment);
            replyRecyclerView = itemView.findViewById(R.id.rv_content);
            replyRecyclerView.setLayoutManager(new LinearLayoutManager(replyRecyclerView.getContext()));
            // Turns off nested scrolling so the inner reply list does not scroll on its own inside
            // the outer list.
            replyRecyclerView.setNestedScrollingEnabled(false);
            replyAdapter = new CommentReplyAdapter(replyData);
            replyRecyclerView.setAdapter(replyAdapter);
            praiseView = itemView.findViewById(R.id.view_praise);
            dividerView = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bind(final int position) {
            // A null entry leaves the row exactly as its previous bind left it.
            final CommentModel comment = comments.get(position);
            if (comment != null) {
                // Stamps the model with this adapter's item id before any handler below can use
                // it.
                comment.setItemId(itemId);
                nameView.setBTTextSmall(comment.getUserName());
                // Requests the avatar at 40dp square in pixels.
                avatarModel = ImageUtils.getFileModel(comment.getUserAvatar(),
                        ScreenUtils.dp2px(avatarView.getContext(), 40), ScreenUtils.dp2px(avatarView.getContext(), 40));
                avatarModel.fitType = 2;
                ImageLoader2Utils.loadImage(avatarView.getContext(), avatarModel, R.drawable.ic_placeholder_avatar, new ITarget() {
                    @Override
                    public void loadResult(Object result, int requestTag) {
                        showAvatar((Bitmap) result, requestTag);
                    }

                    @Override
                    public void loadPlaceholder(Drawable placeholder, int requestTag) {
                        // Each callback applies its drawable only when its requestTag equals the
                        // tag on the holder's current avatarModel, so a result for an earlier
                        // binding of a recycled row does not overwrite the newer avatar.
                        if (avatarModel.requestTag == requestTag) {
                            avatarView.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void loadError(Drawable errorDrawable, int requestTag) {
                        if (avatarModel.requestTag == requestTag) {
                            avatarView.setImageDrawable(errorDrawable);
                        }
                    }

                    public void showAvatar(Bitmap bitmap, int requestTag) {
                        if (avatarModel.requestTag == requestTag) {
                            try {
                                // Crops the avatar to a circle; if that allocation runs out of
                                // memory, the original square bitmap is shown instead.
                                Bitmap bm = BitmapUtils.getCircleBitmap(bitmap, 0);
                                avatarView.setImageBitmap(bm);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                avatarView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
                timeView.setText(TimeUtils.getTimeSpan(timeView.getContext(), comment.getCreateTime()));
                // type 0 is the text part of the comment
                contentView.setBTTextSmall("");
                for (ContentData data : comment.getContentDataList()) {
                    if (data.getType() == 0) {
                        contentView.setBTTextSmall(data.getData());
                        break;
                    }
                }
                // Counts of zero or below are shown as 0.
                if (comment.getLikeNum() > 0) {
                    praiseView.setNum(comment.getLikeNum());
                } else {
                    praiseView.setNum(0);
                }
                praiseView.setImage(R.drawable.selector_praise_small);
                praiseView.setSelected(comment.isLike(), false);

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        v.getContext().startActivity(UserHomeActivity.buildIntent(v.getContext(), comment.getUid()));
                    }
                });
                // Margins, replies and the long-press delete are set up only in this branch, so in
                // mode 0 none of them is touched.
                if (replyMode == 0) {
                    BTViewUtils.setViewGone(replyRecyclerView);
                } else {
                    // The 80dp bottom margin goes only on the final row while cursor is null;
                    // every other row is reset to zero, because holders are recycled.
                    if (cursor == null && position == comments.size() - 1) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 80));
                        itemView.setLayoutParams(layoutParams);
                    } else {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        itemView.setLayoutParams(layoutParams);
                    }
                    List<CommentModel.CommentReplyModel> commentReplyModels = comment.getReplyList();
                    if (commentReplyModels != null && commentReplyModels.size() > 0) {
                        // Copies into the holder's own list rather than handing over the model's
                        // list, then refreshes the inner adapter.
                        replyData.clear();
                        replyData.addAll(commentReplyModels);
                        BTViewUtils.setViewVisible(replyRecyclerView);
                        replyAdapter.setCommentModel(comment);
                        replyAdapter.notifyDataSetChanged();
                        // A deleted reply refreshes the whole outer list, not just this row.
                        replyAdapter.setOnReplyDeleteListener(new CommentReplyAdapter.OnReplyDeleteListener() {
                            @Override
                            public void onReplyDelete() {
                                notifyDataSetChanged();
                            }
                        });
                        // This position is the reply's index in replyData, not the comment's row.
                        replyAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (view != null) {
                                    // With a view, opens the reply dialog for the reply that was
                                    // tapped; this casts the view's context to FragmentActivity to
                                    // get its fragment manager.
                                    AddCommentDialog dialog = AddCommentDialog.newInstance(itemId, comment.getItemType(), replyData.get(position));
                                    dialog.setFromCommentList(true);
                                    dialog.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "AddCommentDialog");
                                } else {
                                    // With a null view, the reply index is passed to the outer
                                    // item listener with a null view.
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemClick(null, position);
                                    }
                                }
                            }
                        });
                    } else {
                        BTViewUtils.setViewGone(replyRecyclerView);
                    }
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            // Only the comment's own author (uid equal to the engine's current
                            // UID) gets the delete prompt; for others the long press is consumed
                            // and does nothing.
                            if (comment.getUid() == BTEngine.singleton().getUID()) {
                                BTDialogV2.showCommonDialog(v.getContext(), R.string.str_prompt,
                                        R.string.ensure_del_comment, R.layout.bt_custom_hdialog, true, R.string.ensure,
                                        R.string.str_cancel, new BTDialogV2.OnDlgClickListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                // Asks the manager to delete, then removes the
                                                // comment from the local list and refreshes
                                                // everything at once, without waiting for a result.
                                                QuestionEngine.singleton().getQuestionMgr().deleteComment(comment);
                                                comments.remove(comment);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onNegativeClick() {

                                            }
                                        });
                            }
                            // Returns true in every case, so the long press never falls through to
                            // the click listener.
                            return true;
                        }
                    });
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        if (itemClickListener != null) {
                            // Passes the position captured when this row was bound.
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
                praiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        // Flips the like state first and then adjusts the count by one in the same
                        // direction: with 3 likes and not liked, a tap gives liked and 4 and calls
                        // commentPraise; a second tap gives 3 and calls commentPraiseCancel.
                        comment.setLike(!comment.isLike());
                        if (comment.isLike()) {
                            comment.setLikeNum(comment.getLikeNum() + 1);
                        } else {
                            comment.setLikeNum(comment.getLikeNum() - 1);
                        }
                        if (comment.getLikeNum() > 0) {
                            praiseView.setNum(comment.getLikeNum());
                        } else {
                            praiseView.setNum(0);
                        }
                        // The second argument here is true, while the initial bind passes false.
                        praiseView.setSelected(comment.isLike(), true);
                        if (comment.isLike()) {
                            QuestionEngine.singleton().getQuestionMgr().commentPraise(itemId, comment.getId());
                        } else {
                            QuestionEngine.singleton().getQuestionMgr().commentPraiseCancel(itemId, comment.getId());
                        }
                    }
                });

                // The last row's divider starts at the left edge.
                if (position == comments.size() - 1) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dividerView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dividerView.getLayoutParams();
                    // Other rows get the inset only if it is currently 0, which restores rows that
                    // were last bound as the final row.
                    if (layoutParams.leftMargin == 0) {
                        layoutParams.leftMargin = dividerMargin;
                    }
                }
            }
        }
    }

    /**
     * Affects rows as they are next bound; it does not refresh the list itself.
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
