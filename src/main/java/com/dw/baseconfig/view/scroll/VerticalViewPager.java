/*
 * Turns ViewPager's horizontal paging into vertical paging. Each touch event's x and y are
 * swapped, scaled to the view's size, before the base class sees it. The page transformer undoes
 * the horizontal slide and moves each page by its height instead. The swipable flag stops both
 * interception and touch handling, so only setCurrentItem can change the page.
 */
package com.dw.baseconfig.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages up and down: pages are laid over each other by a transformer and touch
 * events are swapped x for y. setSwipable(false) leaves paging to code only.
 */
public class VerticalViewPager extends ViewPager {
    private boolean swipable = true;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    /**
     * Maps y into x and x into y, scaled by the width/height ratio, and changes ev in place; e.g.
     * 1080×1920, touch (270, 1440) becomes (810, 480), and swapping again gives (270, 1440) back.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipable) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is shared with the children that may still receive it, so the swap is undone
        // after the base class has looked at it.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipable && super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are hidden. For a nearer page, e.g. position 0.5:
            // translationX -0.5×width cancels the pager's horizontal offset and translationY
            // 0.5×height puts the page half a screen below.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // Cancel the horizontal slide and move the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        }
    }
}
