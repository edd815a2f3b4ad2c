/*
 * Thin holder that forwards binding calls to its IntelCodeItemView. If the inflated view is not of
 * that type, contentView stays null and every call is silently ignored.
 */
package com.dw.beauty.user.login;

import android.view.View;

import com.dw.beauty.user.view.IntelCodeItem;
import com.dw.beauty.user.view.IntelCodeItemView;
import com.dw.btime.module.uiframe.recyclerview.BaseRecyclerHolder;

public class IntelCodeHolder extends BaseRecyclerHolder {
    private IntelCodeItemView contentView;
    public IntelCodeHolder(View itemView) {
        super(itemView);
        if(itemView instanceof IntelCodeItemView){
            contentView = (IntelCodeItemView) itemView;
        }
    }

    public void setInfo(IntelCodeItem item){
        if(contentView != null) {
            contentView.setInfo(item);
        }
    }

    public void setOnContentClickListener(IntelCodeItemView.OnContentClickListener listener){
        if(contentView != null) {
            contentView.setOnContentClickListener(listener);
        }
    }

    public void setLetterVisible(boolean isVisibility, String letter){
        if(contentView != null){
            contentView.setLetterVisible(isVisibility,letter);
        }
    }

    public void setLineVisible(boolean lineVisible) {
        if(contentView != null){
            contentView.setLineVisible(lineVisible);
        }
    }
}
