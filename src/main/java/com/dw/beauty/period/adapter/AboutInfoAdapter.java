/*
 * Backs a fixed two-row list. Row 0 is titled with the property string and opens the service
 * agreement page, and row 1 is titled with the private string and opens the privacy policy page,
 * both through Help's intent builders.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.web.Help;
import com.dw.beauty.period.R;

public class AboutInfoAdapter extends RecyclerView.Adapter<AboutInfoAdapter.AboutInfoHolder> {

    @NonNull
    @Override
    public AboutInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AboutInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AboutInfoHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at two rows to match the only two positions that bind and the click handler
        // recognise.
        return 2;
    }

    class AboutInfoHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView contentText;

        public AboutInfoHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }

        /**
         * Sets the title and a new click listener on every bind, so a recycled holder always acts
         * for its current position; the position is captured as final for the listener.
         */
        public void bind(final int position) {
            if (position == 0) {
                titleText.setText(R.string.mine_about_property);
            } else if (position == 1) {
                titleText.setText(R.string.mine_about_private);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (position == 0) { // 用户协议
                        v.getContext().startActivity(Help.buildIntent(
                                v.getContext(),
                                v.getContext().getString(R.string.str_qbb_server_title),
                                "https://static.example/clause/serviceAgreement.html"));
                    } else if (position == 1) { // 隐私协议
                        // The privacy intent is built with an empty title, while the agreement row
                        // takes its title from a string resource.
                        v.getContext().startActivity(Help.buildPrivacyPolicyIntent(
                                v.getContext(),
                                "",
                                "https://static.example/clause/privacy.html"));
                    }
                }
            });
        }
    }

}
