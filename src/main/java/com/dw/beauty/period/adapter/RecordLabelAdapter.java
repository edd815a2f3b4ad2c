/*
 * Shows each SelectInfoCard as a text label in a RecyclerView and marks it through the label's
 * selected state. Taps are reported to an OnItemClickListener with the row's position.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.beauty.period.R;
import com.dw.beauty.period.model.home.SelectInfoCard;

import java.util.List;

/**
 * 记录的标签 Adapter
 */
public class RecordLabelAdapter extends RecyclerView.Adapter<RecordLabelAdapter.RecordLabelViewHolder> {

    private List<SelectInfoCard> cards;
    private OnItemClickListener itemClickListener;

    public RecordLabelAdapter(List<SelectInfoCard> cards) {
        this.cards = cards;
    }

    @NonNull
    @Override
    public RecordLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordLabelViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null card list counts as empty.
        return null == cards ? 0 : cards.size();
    }

    class RecordLabelViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        RecordLabelViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_label);
        }

        public void bind(final int position) {
            SelectInfoCard infoCard = cards.get(position);
            label.setText(infoCard.getText());
            // A null select flag counts as not selected.
            label.setSelected(null == infoCard.getSelect() ? false : infoCard.getSelect());

            // The position is captured at bind time. The listener field is read at click time, so
            // it may be set after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
