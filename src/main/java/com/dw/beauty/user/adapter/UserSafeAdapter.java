/*
 * Binds a fixed three-row account-security list in a RecyclerView from one UserData given to the
 * constructor: phone number, password state and account logout. A tap on the phone row goes out
 * through the OnItemClickListener. The password and logout rows each start their own activity
 * directly from the tapped view's context.
 */
package com.dw.beauty.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.setting.LogoutAccountActivity;
import com.dw.beauty.user.setting.PasswordModifyActivity;
import com.dw.beautyfit.dto.user.UserData;

public class UserSafeAdapter extends RecyclerView.Adapter<UserSafeAdapter.SafeViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Only the phone number is read from here; the password state comes from the user preferences
     * held by UserEngine.
     */
    private UserData userData;

    public UserSafeAdapter(UserData userData) {
        this.userData = userData;
    }

    @NonNull
    @Override
    public SafeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SafeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SafeViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    class SafeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;
        private ImageView avatarView;

        SafeViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        void bindItem(final int position) {
            // Holders are recycled, so colour and text are cleared first; the logout row sets only
            // a title and leaves contentView empty.
            contentView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.textPrompt));
            contentView.setText(null);
            if (position == 0) {
                titleView.setText(R.string.mine_user_phone);
                // Removes any compound drawables from the content text before the phone is shown.
                contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // A null or empty phone shows the user_phone_none text instead of a number.
                if (TextUtils.isEmpty(userData.getPhone())) {
                    contentView.setText(contentView.getContext().getString(R.string.user_phone_none));
                } else {
                    contentView.setText(userData.getPhone());
                }
            } else if (position == 1) {
                titleView.setText(R.string.mine_user_password);
                // A false getUserSetPwd shows user_info_none, and a true one shows user_info_done.
                if (!UserEngine.singleton().getUserSp().getUserSetPwd()) {
                    contentView.setText(contentView.getContext().getString(R.string.user_info_none));
                } else {
                    contentView.setText(contentView.getContext().getString(R.string.user_info_done));
                }
            } else if (position == 2) {
                titleView.setText(R.string.mine_user_logout_account);
            }

            // Each bind sets a fresh listener that captures this bind's position, so a recycled
            // holder acts for the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (position == 0) {
                        // The tap is passed on with a null view; if no listener was set, it is
                        // ignored.
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(null, position);
                    } else if (position == 1) {
                        // Both activities start from the view's context through their own
                        // buildIntent, and no result comes back to this adapter.
                        v.getContext().startActivity(PasswordModifyActivity.buildIntent(v.getContext()));
                    }else if (position == 2) {
                        // 注销账号
                        v.getContext().startActivity(LogoutAccountActivity.Companion.buildIntent(v.getContext()));
                    }
                }
            });
        }
    }
}
