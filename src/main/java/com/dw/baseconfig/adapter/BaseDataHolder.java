/*
 * Plain RecyclerView holder with an empty bind(position) hook for subclasses to override.
 */
package com.dw.baseconfig.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseDataHolder extends RecyclerView.ViewHolder {

    public BaseDataHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position){

    }

}
