/*
 * Fills the three main settings rows (push notifications, permissions and account safety) and
 * routes taps. The first two rows start activities and the third goes through the router with an
 * internal route string. Tapping the push row also logs an analytics click event under the host
 * activity's page name.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.beauty.period.R;
import com.dw.beauty.period.setting.PermissionSettingActivity;
import com.dw.beauty.period.setting.SettingsActivity;
import com.dw.beauty.period.setting.UserPushActivity;
import com.dw.router.QbbRouter;

import java.util.HashMap;

/**
 * 设置列表内容
 */
public class SettingsInfoAdapter extends RecyclerView.Adapter<SettingsInfoAdapter.SettingsInfoViewHolder> {

    /**
     * Used only for its page name in the analytics event; when null, logging is skipped but
     * navigation still happens.
     */
    private SettingsActivity activity;

    public SettingsInfoAdapter(SettingsActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public SettingsInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingsInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsInfoViewHolder holder, int position) {
        holder.bind(position);
    }

    class SettingsInfoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;

        SettingsInfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(final int position) {
            // Position picks the title; getItemCount fixes the rows at three, positions 0 to 2.
            if (position == 0) {
                titleView.setText(R.string.mine_setting_push);
            } else if (position == 1) {
                titleView.setText(R.string.mine_setting_permission);
            } else if (position == 2) {
                titleView.setText(R.string.mine_setting_safe);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (position == 0) {
                        if (null != activity) {
                            // The event carries a single Type entry naming the notification
                            // settings row.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Type", "Msg_Notification");
                            AliAnalytics.logEventV3(activity.getPageName(), "Click", null, map);
                        }
                        v.getContext().startActivity(UserPushActivity.Companion.buildIntent(v.getContext()));
                    } else if (position == 1) {
                        v.getContext().startActivity(PermissionSettingActivity.Companion.buildIntent(v.getContext()));
                    } else if (position == 2) {
                        // This row has no activity class here; the router resolves the route
                        // string to a screen.
                        QbbRouter.with(v.getContext()).setUrl("qbb6url://user/safe").go();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
