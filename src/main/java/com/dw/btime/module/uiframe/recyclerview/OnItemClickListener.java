/*
 * Receives the holder and its adapter position when an item is clicked.
 */
package com.dw.btime.module.uiframe.recyclerview;

public interface OnItemClickListener {

    void onItemClick(BaseRecyclerHolder holder, int pos);
}
