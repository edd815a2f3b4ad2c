/*
 * Holds the view type that BaseRecyclerAdapter reports for each list position.
 */
package com.dw.btime.module.uiframe.recyclerview;

public class BaseItem {
    public int itemType;

    public BaseItem(int itemType) {
        this.itemType = itemType;
    }
}
