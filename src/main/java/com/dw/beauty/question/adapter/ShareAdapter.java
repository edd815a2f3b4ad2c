/*
 * Shows a list of share targets as rows of icon and label, mapping each ShareType in the
 * constructor's list to a fixed drawable and string. RecyclerView calls onCreateViewHolder to
 * inflate item_share_content and onBindViewHolder to fill a holder for a position. Taps on a row
 * are forwarded, with that position, to the listener set through setOnItemClickListener.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.ShareType;

import java.util.List;

/***
 *分享实现
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareItemHolder> {
    /**
     * Share targets in display order. It may be null, in which case the list shows no rows.
     */
    private List<ShareType> shareTypes;
    private OnItemClickListener itemClickListener;
    /**
     * Only the value 1 changes rendering: it turns each title white.
     */
    private int style;

    public ShareAdapter(List<ShareType> options, int style) {
        this.shareTypes = options;
        this.style = style;
    }

    @NonNull
    @Override
    public ShareItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets the right layout params, but not attached,
        // because RecyclerView attaches the item itself.
        return new ShareItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareItemHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of failing.
        return shareTypes == null ? 0 : shareTypes.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The click handler reads this field when a tap happens, so a listener set after rows are
        // bound still receives their clicks.
        this.itemClickListener = listener;
    }

    class ShareItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ShareItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(int position) {
            // Picks the icon and label for the option at this position. Options not listed here
            // fall through to default and set neither icon nor label.
            ShareType option = shareTypes.get(position);
            switch (option) {
                case SHARE_WEIXIN:
                    icon.setImageResource(R.drawable.ic_dialog_share_weixin);
                    title.setText(R.string.share_weixin);
                    break;
                case SHARE_CIRCLE:
                    icon.setImageResource(R.drawable.ic_dialog_share_circle);
                    title.setText(R.string.share_circle);
                    break;
                case SHARE_WEIBO:
                    icon.setImageResource(R.drawable.ic_dialog_share_weibo);
                    title.setText(R.string.share_weibo);
                    break;
                case SHARE_PHOTO:
                    icon.setImageResource(R.drawable.ic_dialog_share_photo);
                    title.setText(R.string.share_photo);
                    break;
                case SHARE_URL:
                    icon.setImageResource(R.drawable.ic_dialog_share_url);
                    title.setText(R.string.share_url);
                    break;
                case SHARE_DOWNLOAD:
                    icon.setImageResource(R.drawable.ic_dialog_share_download);
                    title.setText(R.string.share_download);
                    break;
                default:
                    break;
            }
            if (style == 1) {
                title.setTextColor(Color.WHITE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap first, then forwards the view and the position captured at bind
                    // time. If no listener is set, nothing else happens.
                    AopLog.autoLog(v);
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

}
