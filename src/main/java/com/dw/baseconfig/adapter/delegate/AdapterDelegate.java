/*
 * Contract for one item type in a delegate-based RecyclerView adapter. It says whether it handles
 * the item at a position, creates and binds its holder, reports its view type and receives its
 * manager.
 */
package com.dw.baseconfig.adapter.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AdapterDelegate<T extends BaseItemModel, H extends RecyclerView.ViewHolder>{

    boolean isForViewType(@NonNull List<T> items, int position);

    void onBindViewHolder(@NonNull List<T> items, int position, @NonNull H holder);

    @NonNull
    H onCreateViewHolder(ViewGroup parent);

    int getItemViewType();

    void setManager(AdapterDelegateManager manager);
}
