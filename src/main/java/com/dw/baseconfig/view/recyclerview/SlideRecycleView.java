/*
 * A RecyclerView that takes a move from its children only once the tracked pointer has passed the
 * touch slop along an axis the layout manager can scroll; until then RecyclerView's own
 * interception is not consulted. Down and pointer-down set the tracked pointer and origin, and
 * setScrollingTouchSlop keeps the threshold in step with RecyclerView's.
 */
package com.dw.baseconfig.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义RecycleView(慎用!!!)
 * 移动事件只在超过滑动阈值且方向可滚动时才拦截,
 * 以减少与横向滑动的Item之间的滑动冲突
 * @see MotionEventCompat
 * @see android.view.ViewConfiguration
 */

public class SlideRecycleView extends RecyclerView {

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Pixels a move must exceed before it counts as a scroll.
     */
    private int touchSlop;
    /**
     * Origin of the tracked pointer, rounded to the nearest pixel: 12.6 becomes 13.
     */
    private int downX;
    private int downY;

    public SlideRecycleView(Context context) {
        this(context,null);
    }

    public SlideRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SlideRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Any constant other than these two leaves touchSlop as it was.
        switch (slopConstant){
            case TOUCH_SLOP_DEFAULT:
                touchSlop = configuration.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
            default://do nothing
                break;
        }
    }

    @Override//第一次事件判断无论如何要调用父方法
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
//        当主动down的时候，降低滑动冲突的影响,水平竖直滑动隔一段慢慢滑动
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Down still goes to RecyclerView so it resets its own gesture state.
                activePointerId = MotionEventCompat.getPointerId(e,0);
                downX = (int)(e.getX() + 0.5f);
                downY = (int)(e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e,actionIndex);
                downX = (int)(MotionEventCompat.getX(e,actionIndex) + 0.5f);
                downY = (int)(MotionEventCompat.getY(e,actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                // This is the tracked pointer's index in the event; it is negative when that
                // pointer is absent, and then nothing is intercepted.
                final int pointerId = MotionEventCompat.findPointerIndex(e,activePointerId);
                if(pointerId < 0){
                    return false;
                }
                final int x = (int)(MotionEventCompat.getX(e,pointerId) + 0.5f);
                final int y = (int)(MotionEventCompat.getY(e,pointerId) + 0.5f);
                // Once dragging, the slop test is skipped. A LayoutManager must be set for the
                // test below.
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    final int dx = x - downX;
                    final int dy = y - downY;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // An axis qualifies when it is scrollable, past the slop, and the larger
                    // travel unless the other axis can scroll too: with touchSlop 8 on a
                    // vertical-only list, dx 20 and dy 12 fails both, leaving the swipe to the
                    // child.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop &&
                            (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop &&
                            (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // RecyclerView's own check must still agree.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
