/*
 * Keeps SlideRecycleView's slop-gated interception while ignoring every child's request to stop
 * intercepting touches.
 */
package com.dw.baseconfig.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 自定义recycleView 在有水平滑动和竖直滑动的item时,忽略子视图的禁止拦截请求
 */
public class ParentRecyclerView extends SlideRecycleView {
    public ParentRecyclerView(Context context) {
        this(context,null);
    }

    public ParentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ParentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty body: the flag is neither kept nor passed up to ancestors, so onInterceptTouchEvent
     * still runs for later events of the gesture.
     */
    @Override//忽略子视图(如水平滚动的列表)发出的禁止拦截请求
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
