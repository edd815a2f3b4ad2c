/*
 * RecyclerListView that stretches a header view when the list is pulled down at its top, then
 * springs it back on release. setZoomView must be called with a view whose layout height is a
 * fixed positive value, which becomes the rest height. On ACTION_MOVE with the first item's top at
 * 0, the header height becomes rest height plus finger travel, and OnDistanceChangedListener gets
 * the distance. On ACTION_UP the height animates back over 200 ms and OnActionUpListener fires.
 * Touches fall through to normal scrolling when no LinearLayoutManager or zoom view is set.
 */
package com.dw.btime.module.uiframe.recyclerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

public class HeadSpringRecyclerView extends RecyclerListView {
    private int maxHeight = 0;
    private View zoomView;
    private int zoomViewHeight;
    private float downY;
    private int touchSlop;
    private boolean dragging;
    public OnDistanceChangedListener mOnDistanceChangedListener;
    public OnActionUpListener mOnActionUpListener;

    public HeadSpringRecyclerView(Context context) {
        this(context, null);
    }

    public HeadSpringRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Heights such as MATCH_PARENT or WRAP_CONTENT are negative and 0 is rejected, because the
     * spring-back needs a concrete rest height to animate to.
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        ViewGroup.LayoutParams params = this.zoomView.getLayoutParams();
        if (null == params || params.height <= 0) {
            throw new RuntimeException("ZoomView must have a defined height");
        }
        this.zoomViewHeight = params.height;
    }

    /**
     * 0 means no limit, as checked in onTouchEvent.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        LayoutManager manager = getLayoutManager();
        if (null == manager) {
            return super.onTouchEvent(e);
        }
        if (!(manager instanceof LinearLayoutManager)) {
            return super.onTouchEvent(e);
        }
        LinearLayoutManager llm = (LinearLayoutManager) manager;
        if (zoomView != null) {
            ViewGroup.LayoutParams params = zoomView.getLayoutParams();
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int distance;
                    // The drag anchor is the first ACTION_MOVE seen with the list at its top, not
                    // ACTION_DOWN, so travel before reaching the top is not counted.
                    if (!dragging) {
                        int firstItem = llm.findFirstVisibleItemPosition();
                        View firstView = llm.findViewByPosition(firstItem);
                        if (firstView == null || firstView.getTop() != 0) {
                            return super.onTouchEvent(e);
                        }
                        downY = e.getY();

                    }
                    // Example: rest height 300, anchor y 100, finger at 180 gives distance 80 and
                    // header height 380.
                    distance = (int) (e.getY() - downY);
                    // Moving above the anchor hands the event back so the list scrolls normally
                    // instead of shrinking the header below its rest height.
                    if (distance < 0) {
                        return super.onTouchEvent(e);
                    }
                    dragging = true;
                    // The limit is checked against the height from the previous move, so the last
                    // applied step may end slightly above maxHeight; further moves are consumed
                    // without resizing.
                    if (maxHeight != 0 && params.height > maxHeight) {
                        return true;
                    } else {
                        params.height = zoomViewHeight + distance;
                    }
                    zoomView.setLayoutParams(params);
                    if (mOnDistanceChangedListener != null) {
                        mOnDistanceChangedListener.onDistanceChanged(distance);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // UP does not return early, so super.onTouchEvent still runs for fling and
                    // click handling. If nothing was dragged, start and end heights match and the
                    // animation leaves the height unchanged.
                    dragging = false;
                    initScrollListener();
                    if (mOnActionUpListener != null) {
                        mOnActionUpListener.onActionUp();
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    // Animates the zoom view back to its original height
    private void initScrollListener() {
        final ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        final float startHeight = params.height;
        final float endHeight = zoomViewHeight;
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Linear interpolation from the released height to the rest height: start 380, end
                // 300, value 0.5 gives 340.
                params.height = (int) (startHeight - ((startHeight - endHeight) * value));
                zoomView.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    public void setOnDistanceChangedListener(OnDistanceChangedListener onDistanceChangedListener) {
        this.mOnDistanceChangedListener = onDistanceChangedListener;
    }

    public void setOnActionUpListener(OnActionUpListener OnActionUpListener) {
        this.mOnActionUpListener = OnActionUpListener;
    }

    public interface OnDistanceChangedListener {
        void onDistanceChanged(int distance);
    }

    public interface OnActionUpListener {
        void onActionUp();
    }
}
