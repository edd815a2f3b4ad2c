/*
 * Holder whose isUploadMore flag makes BaseRecyclerAdapter request onUpMore instead of onBTMore.
 */
package com.dw.btime.module.uiframe.recyclerview;

import android.view.View;

public class RecyclerMoreHolder extends BaseRecyclerHolder {

    /**
     * Set true for a holder placed at the list top so its attachment asks for earlier items.
     */
    public boolean isUploadMore = false;

    public RecyclerMoreHolder(View v) {
        super(v);
    }

    public void setLoading(boolean isLoading) {
    }
}
