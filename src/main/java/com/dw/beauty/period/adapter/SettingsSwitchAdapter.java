/*
 * Shows a single settings row with a switch for ovulation display. The starting state is read from
 * the period preferences when the adapter is built. A toggle by the user writes that preference,
 * sends a calendar refresh message and asks the period manager to update the user's switch config.
 */
package com.dw.beauty.period.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.PeriodEngine;

public class SettingsSwitchAdapter extends RecyclerView.Adapter<SettingsSwitchAdapter.SettingsSwitchViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Read once at construction; bind uses this value rather than reading the preference again.
     */
    private boolean ovulationOpen = PeriodEngine.singleton().getPeriodSp().isOpenOvulation();

    @NonNull
    @Override
    public SettingsSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingsSwitchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsSwitchViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class SettingsSwitchViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        TextView titleView;
        TextView contentView;
        Switch switchView;
        View rootView;

        SettingsSwitchViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
            switchView = itemView.findViewById(R.id.sw_switch);

            // Reuses the shared settings row layout with the avatar and content text hidden and
            // the switch shown.
            BTViewUtils.setViewGone(avatarView);
            BTViewUtils.setViewGone(contentView);
            BTViewUtils.setViewVisible(switchView);
            // View.setForeground exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootView.setForeground(null);
            }
        }

        void bind(final int position) {
            if (position == 0) {
                titleView.setText(R.string.setting_ovulation_switch);
                switchView.setChecked(ovulationOpen);
            }

            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only changes from a finger press are saved. Without this check, setChecked
                    // in bind would save the preference again, because a recycled holder still has
                    // its old listener attached at that point.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    saveOvulationSwitch(position, isChecked);
                }
            });
        }

        /**
         * 保存排卵期开关状态
         */
        private void saveOvulationSwitch(int position, boolean isChecked) {
            // Only row 0 maps to a setting; other positions are ignored.
            if (position == 0) {
                PeriodEngine.singleton().getPeriodSp().setOvulationSwitch(isChecked);
                // The message carries no payload; the switch state itself is stored only in the
                // preference written above.
                BTEngine.singleton().getMessageLooper().sendMessage("REFRESH_CALENDAR", null);
                PeriodEngine.singleton().getPeriodMgr().updateUserSwitchConfig();
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
