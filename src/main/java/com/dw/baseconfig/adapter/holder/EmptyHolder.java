/*
 * Row holder that inflates the item_empty layout against its parent without attaching it, since
 * RecyclerView attaches holder views itself; binding adds nothing to the base class.
 */
package com.dw.baseconfig.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dw.baseconfig.R;
import com.dw.baseconfig.adapter.BaseDataHolder;

public class EmptyHolder extends BaseDataHolder {

    public EmptyHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_empty, parent, false));
    }

    @Override
    public void bind(int position) {
        super.bind(position);

    }
}
