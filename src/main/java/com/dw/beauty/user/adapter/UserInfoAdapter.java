/*
 * Binds an account-info list in a RecyclerView. getItemCount fixes it at two rows: the avatar at
 * position 0 and the nickname at position 1, each inflated from item_setting_content. Every row
 * reads from the one UserData handed to the constructor. A tap on the avatar row goes out through
 * the OnItemClickListener. A tap on the nickname row opens UserNameModifyDialog on that same
 * UserData object, so the row can read back the name saved there to refresh itself.
 */
package com.dw.beauty.user.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.beauty.user.R;
import com.dw.beauty.user.dialog.UserNameModifyDialog;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.setting.PasswordModifyActivity;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.InfoViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * The nickname dialog gets this object by reference, and its save writes the new screen name
     * into it; that is why the row can call getScreenName again after saving.
     */
    private UserData userData;

    public UserInfoAdapter(UserData userData) {
        this.userData = userData;
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, and both bindItem and the click handler pick each row's content
        // by its position.
        return 2;
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;
        private ImageView avatarView;

        InfoViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        void bindItem(final int position) {
            // Holders are recycled, so colour and text are reset before each row fills in its own
            // content; the avatar row leaves contentView empty.
            contentView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.textPrompt));
            contentView.setText(null);
            if (position == 0) {
                //头像
                titleView.setText(R.string.mine_user_avatar);
                // The avatar loads asynchronously and arrives in the ITarget callbacks below; on
                // error or placeholder nothing is set, so the ImageView keeps whatever it showed
                // before.
                ImageUtils.getAvatar(avatarView.getContext(), userData.getAvatar(), 34, new ITarget<Bitmap>() {
                    @Override
                    public void loadResult(Bitmap bitmap, int loadId) {
                        setAvatarBitmap(bitmap, loadId);
                    }

                    @Override
                    public void loadError(Drawable drawable, int loadId) {

                    }

                    @Override
                    public void loadPlaceholder(Drawable drawable, int loadId) {

                    }

                    public void setAvatarBitmap(Bitmap bitmap, int loadId) {
                        // The bitmap is cropped to a circle before display; an OutOfMemoryError
                        // there is printed and swallowed, leaving the previous image in place.
                        try {
                            avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(bitmap, 0));
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                        }
                    }
                });

            } else if (position == 1) {
                //昵称
                titleView.setText(R.string.mine_user_nick);
                contentView.setText(String.valueOf(userData.getScreenName()));

            } else if(position == 2){
                // 密码
                titleView.setText(R.string.mine_user_password);
                if (!UserEngine.singleton().getUserSp().getUserSetPwd()) {
                    contentView.setText(contentView.getContext().getString(R.string.user_info_none));
                } else {
                    contentView.setText(contentView.getContext().getString(R.string.user_info_done));
                }
            } else if (position == 3) {
                //手机
                titleView.setText(R.string.mine_user_phone);
                contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (TextUtils.isEmpty(userData.getPhone())) {
                    contentView.setText(contentView.getContext().getString(R.string.user_phone_none));
                } else {
                    contentView.setText(userData.getPhone());
                }
            }

            // A new listener is set on each bind and captures that bind's position, so a recycled
            // holder always acts for the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (position == 0) {
                        // The avatar row only passes the tap on, with a null view; if no listener
                        // was set, the tap is ignored.
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(null, position);
                    } else if (position == 1) {
                        // The dialog needs the FragmentManager of a BaseActivity, so it opens only
                        // when the top activity is one; otherwise the tap does nothing.
                        if (ActivityStack.getTopActivity() instanceof BaseActivity) {
                            UserNameModifyDialog userNameModifyDialog = new UserNameModifyDialog();
                            userNameModifyDialog.setUserData(userData);
                            userNameModifyDialog.show(((BaseActivity) ActivityStack.getTopActivity()).getSupportFragmentManager(), "UserNameModifyDialog");
                            // The listener is set after show, which works because it is read only
                            // on save. The dialog does not close itself on save, so this listener
                            // dismisses it and copies the new name from the shared userData into
                            // this row.
                            userNameModifyDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    contentView.setText(String.valueOf(userData.getScreenName()));
                                }
                            });
                        }
                    } else if (position == 2) {
                        v.getContext().startActivity(PasswordModifyActivity.buildIntent(v.getContext()));
                    }
                }
            });
        }
    }
}
