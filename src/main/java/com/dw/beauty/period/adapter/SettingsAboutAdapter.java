/*
 * Lists the about rows in settings: help opens FeedbackActivity and about opens AboutActivity. A
 * server-switch row shows the current host and opens a list dialog of servers. The chosen server
 * type goes to an OnServerChangedListener, after which the engine logs out.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.R;
import com.dw.beauty.period.setting.AboutActivity;
import com.dw.beauty.period.setting.FeedbackActivity;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.btime.module.uiframe.dialog.IListDialogConst;
import com.dw.btime.module.uiframe.dialog.ListDialogConfig;

/**
 * 关于和服务器切换
 */
public class SettingsAboutAdapter extends RecyclerView.Adapter<SettingsAboutAdapter.SettingsAboutViewHolder> {

    /**
     * Fixed row count that getItemCount reports.
     */
    private final int count = 2;
    private OnServerChangedListener serverChangedListener;


    @NonNull
    @Override
    public SettingsAboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingsAboutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsAboutViewHolder holder, int position) {
        holder.bind(position);
    }

    class SettingsAboutViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;

        public SettingsAboutViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        public void bind(final int position) {
            // Titles come from string resources; only the server row fills contentView, using the
            // host read from launcher preferences.
            if (position == 0) {
                titleView.setText(R.string.mine_setting_help);
            } else if (position == 1){
                titleView.setText(R.string.mine_setting_about);
            } else if (position == 2) {
                titleView.setText(R.string.str_set_change_server);
                contentView.setText(BTEngine.singleton().getSpMgr().getLauncherSp().getHost(false));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // The branch is chosen by the position captured when the row was bound, not by
                    // a fresh lookup.
                    if (position == 0) {
                        v.getContext().startActivity(FeedbackActivity.buildIntent(v.getContext()));
                    } else if (position == 1) {
                        v.getContext().startActivity(AboutActivity.buildIntent(v.getContext()));
                    } else if (position == 2) {
                        showServerDialog(v);
                    }
                }
            });
        }
    }

    /**
     * 切换服务器弹窗
     */
    private void showServerDialog(View view) {
        // Types come from IListDialogConst.S_SERVERS and labels from R.array.servers; the listener
        // gets the chosen type, not its label.
        ListDialogConfig.Builder builder = new ListDialogConfig.Builder();
        builder.withTitle(view.getContext().getString(R.string.str_set_change_server));
        builder.withCanCancel(true);
        builder.withTypes(IListDialogConst.S_SERVERS);
        builder.withValues(view.getResources().getStringArray(R.array.servers));
        BTDialogV2.showListDialogV2(view.getContext(), builder.build(), new BTDialogV2.OnDlgListItemClickListenerV2() {
            @Override
            public void onListItemClickWithType(int selectedType) {
                if (serverChangedListener != null) {
                    serverChangedListener.onServerChanged(selectedType);
                }
                // Logout runs after the listener whether or not one is registered, so the listener
                // has to finish its own work before this line.
                BTEngine.singleton().logout();
            }
        });

    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Receives the list dialog's type value for the chosen server.
     */
    public interface OnServerChangedListener {
        void onServerChanged(int selectedType);
    }

    public void setServerChangedListener(OnServerChangedListener serverChangedListener) {
        this.serverChangedListener = serverChangedListener;
    }
}
