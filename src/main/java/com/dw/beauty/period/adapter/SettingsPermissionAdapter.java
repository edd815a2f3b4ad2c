/*
 * Lists two system permission rows, photos and camera, each with a title, a reason text and a
 * status label. Tapping a row opens an in-app web page about that permission.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.web.Help;
import com.dw.beauty.period.R;

public class SettingsPermissionAdapter extends RecyclerView.Adapter<SettingsPermissionAdapter.SettingsPermissionViewHolder> {

    @NonNull
    @Override
    public SettingsPermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingsPermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_system_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsPermissionViewHolder holder, int position) {
        holder.bind(position);
    }

    class SettingsPermissionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView reasonView;
        TextView statusView;

        SettingsPermissionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mainTitle);
            reasonView = itemView.findViewById(R.id.reason);
            statusView = itemView.findViewById(R.id.tv_permission_statue);
        }

        public void bind(final int position) {
            // Position chooses both the title and the reason text for the row.
            if (position == 0) {
                titleView.setText(R.string.setting_permission_photo);
                reasonView.setText(R.string.setting_permission_photo_prompt);
            } else if (position == 1){
                titleView.setText(R.string.setting_permission_camera);
                reasonView.setText(R.string.setting_permission_camera_prompt);
            }
            // Both rows always show the ask text in the accent color; no permission state is
            // checked here.
            statusView.setText(R.string.setting_permission_ask);
            statusView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // 照片请求
                    if (position == 0) {
                        // Each row opens the same page with an empty title, and a query parameter
                        // names the permission.
                        v.getContext().startActivity(Help.buildIntent(v.getContext(),
                                "", "https://static.example/html/privacyDetails/index.html?authority=album"));
                    } else if (position == 1) {
                        v.getContext().startActivity(Help.buildIntent(v.getContext(),
                                "", "https://static.example/html/privacyDetails/index.html?authority=camera"));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two rows, positions 0 and 1, matching the branches in bind.
        return 2;
    }
}
