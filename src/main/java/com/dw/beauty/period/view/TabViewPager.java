/*
 * A ViewPager whose swiping is off by default and can be turned on with setSwipable, and whose
 * single-argument setCurrentItem animates only when smoothScroll is set.
 */
package com.dw.beauty.period.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description:自定义ViewPager
 */
public class TabViewPager extends ViewPager  {
    private boolean swipable = false; //是否可滑动
    private boolean smoothScroll = false;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While swipable is false, both touch methods return false, so drags never turn pages and
        // the touch goes back to the children or the parent.
        return swipable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipable && super.onTouchEvent(event);
    }

    public void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every single-argument call takes its animation flag from smoothScroll, which starts
        // false, so page changes jump by default.
        super.setCurrentItem(item,smoothScroll);
    }

}
