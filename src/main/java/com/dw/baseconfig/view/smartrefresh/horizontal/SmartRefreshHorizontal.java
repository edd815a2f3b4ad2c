/*
 * Sets mHorizontal right after the superclass constructor, before any header is set or child
 * added. From then on, edge params, measuring, layout and touch all use the x axis for the pull.
 */
package com.dw.baseconfig.view.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;

/**
 * SmartRefreshLayout across: the header is pulled from the left, the footer from the right end.
 */
public class SmartRefreshHorizontal extends SmartRefreshLayout {

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontal = true;
    }
}
