package com.dw.beauty.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.TimeUtils;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.MessageListModel;
import com.dw.beauty.question.model.MessageModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.SimpleITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

/**
 * Message rows; collect messages use a fixed icon and an unread badge, while other messages load
 * the sender's avatar and open its URL.
 */
public class MessageHomeAdapter extends RecyclerView.Adapter<MessageHomeAdapter.MessageViewHolder> {

    private MessageListModel messageList;
    private TextPaint textPaint;
    private int horizontalMargin;
    private float iconSpace;
    private int screenWidth;
    private float identityWidth;

    private OnItemClickListener itemClickListener;

    public MessageHomeAdapter(MessageListModel messageList) {
        this.messageList = messageList;
        Context context = BTEngine.singleton().getContext();
        screenWidth = ScreenUtils.getScreenWidth(context);
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.sp2px(context, 15));
        horizontalMargin = ScreenUtils.dp2px(context, 16);
        // Horizontal space kept for the avatar column, used to work out the name's maximum width.
        iconSpace = ScreenUtils.dp2px(context, 65);
        // The width of the author label is measured once with the same 15sp paint used for the
        // prompt text.
        identityWidth = textPaint.measureText(context.getString(R.string.message_identity_anchor));
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return messageList == null ? 0 : messageList.getList().size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        MonitorTextView nameView;
        MonitorTextView promptView;
        TextView identityView;
        TextView numView;
        MonitorTextView descView;
        TextView timeView;
        View lineView;

        MessageModel message;
        FileModel avatarFile;

        MessageViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            promptView = itemView.findViewById(R.id.tv_prompt);
            identityView = itemView.findViewById(R.id.tv_name_identity);
            numView = itemView.findViewById(R.id.tv_num);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public void bind(final int position) {
            // A null cursor means there are no further pages, so the last row gets 80dp of bottom
            // space and a full-width divider.
            if(messageList.getCursor() == null && position == messageList.getList().size() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 80));
                itemView.setLayoutParams(params);
                ConstraintLayout.LayoutParams lineParams = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
                lineParams.leftMargin = 0;
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                itemView.setLayoutParams(params);
                ConstraintLayout.LayoutParams lineParams = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
                // Restores the divider's indent only if an earlier last-row binding zeroed it;
                // otherwise the value is left alone.
                if(lineParams.leftMargin == 0) {
                    lineParams.leftMargin = horizontalMargin;
                }
            }
            // The badge is hidden by default and shown again only for collect messages with a
            // positive count.
            BTViewUtils.setViewGone(numView);
            message = messageList.getList().get(position);
            if (message != null) {
                nameView.setBTText(message.getUserName());
                float width = 0;
                if(message.isAuthor()) {
                    BTViewUtils.setViewVisible(identityView);
                    width = identityWidth;
                } else {
                    BTViewUtils.setViewGone(identityView);
                }
                String prompt = "";
                // Unknown types leave the prompt empty, which hides the prompt view.
                switch (message.getMsgType()) {
                    case 1:
                        prompt = promptView.getContext().getString(R.string.message_prompt_comment);
                        break;
                    case 2:
                        prompt = promptView.getContext().getString(R.string.message_prompt_praise);
                        break;
                    case 3:
                        prompt = promptView.getContext().getString(R.string.message_prompt_praise_comment);
                        break;
                    case 4:
                        prompt = promptView.getContext().getString(R.string.message_prompt_comment_reply);
                        break;
                    case 5:
                        prompt = promptView.getContext().getString(R.string.message_prompt_answer);
                        break;
                    case 6:
                        prompt = promptView.getContext().getString(R.string.message_prompt_answer_collect);
                        break;
                    case 7:
                        prompt = promptView.getContext().getString(R.string.message_prompt_question_collect);
                        break;
                    default:
                        break;
                }
                // The name gets the screen width minus both 16dp margins, the prompt width, the
                // 65dp icon space and the author label width. For example, 1080 - 2*48 - 200 - 195
                // - 120 = 469 px.
                nameView.setMaxWidth((int) (screenWidth - 2 * horizontalMargin -
                        textPaint.measureText(prompt) - iconSpace - width));
                if(TextUtils.isEmpty(prompt)) {
                    BTViewUtils.setViewGone(promptView);
                } else {
                    BTViewUtils.setViewVisible(promptView);
                    promptView.setText(prompt);
                }
                if(TextUtils.isEmpty(message.getContent())) {
                    BTViewUtils.setViewGone(descView);
                } else {
                    BTViewUtils.setViewVisible(descView);
                }
                // Text is set even when the view is hidden, so a recycled row does not keep old
                // content.
                descView.setBTText(message.getContent());
                // A time of zero or below hides the time view instead of showing a span.
                if(message.getCreateTime() > 0) {
                    timeView.setText(TimeUtils.getTimeSpan(timeView.getContext(), message.getCreateTime()));
                    BTViewUtils.setViewVisible(timeView);
                } else {
                    BTViewUtils.setViewGone(timeView);
                }

                // Only non-collect messages load the sender's avatar, and the click opens the
                // message URL.
                if(!message.isCollect()) {
                    avatarFile = ImageUtils.getFileModel(message.getUserAvatar(),
                            ScreenUtils.dp2px(itemView.getContext(), 50), ScreenUtils.dp2px(itemView.getContext(), 50));
                    avatarFile.fitType = 2;
                    ImageLoader2Utils.loadImage(avatarView.getContext(), avatarFile, R.drawable.ic_placeholder_avatar, new SimpleITarget() {
                        @Override
                        public void loadResult(Object obj, int requestTag) {
                            loadBitmap((Bitmap) obj, requestTag);
                        }

                        @Override
                        public void loadPlaceholder(Drawable drawable, int requestTag) {
                            super.loadPlaceholder(drawable, requestTag);
                            // The tag check ignores results from an earlier request made for a
                            // recycled holder.
                            if(avatarFile.requestTag == requestTag) {
                                avatarView.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void loadError(Drawable drawable, int requestTag) {
                            super.loadError(drawable, requestTag);
                            if(avatarFile.requestTag == requestTag) {
                                // When this holder has since been rebound to a collect message,
                                // the fixed collect icon is shown instead of the error drawable.
                                if (message.isCollect()) {
                                    avatarView.setImageResource(R.drawable.ic_message_collect);
                                } else {
                                    avatarView.setImageDrawable(drawable);
                                }
                            }
                        }

                        public void loadBitmap(Bitmap bitmap, int requestTag) {
                            if(avatarFile.requestTag == requestTag) {
                                // If memory runs out while making the circular copy, the original
                                // bitmap is shown instead.
                                try {
                                    avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(bitmap, 0));
                                } catch (OutOfMemoryError e) {
                                    avatarView.setImageBitmap(bitmap);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AopLog.autoLog(v);
                            BTUrl.go(v.getContext(), message.getUrl());
                        }
                    });
                } else {
                    // Collect rows always show the description, and fall back to a default text
                    // when the content is empty.
                    BTViewUtils.setViewVisible(descView);
                    if(TextUtils.isEmpty(message.getContent())) {
                        descView.setText(R.string.message_prompt_no);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AopLog.autoLog(v);
                            if(itemClickListener != null) {
                                itemClickListener.onItemClick(v, position);
                            }
                            // Clicking clears the unread count and rebinds the row so the badge
                            // disappears.
                            message.setCount(0);
                            notifyItemChanged(position);
                        }
                    });
                    avatarView.setImageResource(R.drawable.ic_message_collect);
                    // The badge only shows for a positive count; the formatting is left to
                    // NumUtils.
                    if(message.getCount() > 0) {
                        BTViewUtils.setViewVisible(numView);
                        numView.setText(NumUtils.formatMessageNum(message.getCount()));
                    }
                }
            }
        }
    }
}
