/*
 * ViewHolder base whose item clicks report the holder and its adapter position to an
 * OnItemClickListener. BaseRecyclerAdapter calls setOnItemClickListener when the holder attaches
 * and removeItemClickListener when it detaches.
 */
package com.dw.btime.module.uiframe.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dw.core.utils.ViewUtils;

/**
 * <p>
 * 此类用作{@link RecyclerView.Adapter}所用的ViewHolder。
 * <p>
 * 子类必须实现给定构造函数，并将itemView传回给父类。
 * <p>
 * <p>
 * {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)} }  是用来进行item布局处理
 * {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)} 使用Holder填充数据
 */

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    public String logTrackInfo; // Tracker日志使用，区分item

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        if (null == clickListener) {
            return;
        }
        if (null == itemView) {
            return;
        }
        // The position is read at click time, not bind time, so moves after binding are reflected.
        // The wrapper gets 500L from ViewUtils.createInternalClickListener.
        itemView.setOnClickListener(ViewUtils.createInternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(BaseRecyclerHolder.this, getAdapterPosition());
            }
        }, 500L));
    }

    public void removeItemClickListener() {
        if (null == itemView) {
            return;
        }
        // Clearing the listener releases the captured OnItemClickListener held by the anonymous
        // wrapper.
        itemView.setOnClickListener(null);

    }

}
