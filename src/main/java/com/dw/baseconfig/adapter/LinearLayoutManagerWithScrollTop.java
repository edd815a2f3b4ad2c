/*
 * Linear layout manager whose smooth scrolls stop with the target item at the start edge instead
 * of the nearest edge. Each smoothScrollToPosition call creates a new inner scroller, sets its
 * target position and hands it to startSmoothScroll. The inner scroller takes its direction from
 * the enclosing manager.
 */
package com.dw.baseconfig.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动时将目标项对齐到顶部的LinearLayoutManager
 */
public class LinearLayoutManagerWithScrollTop extends LinearLayoutManager {

    public LinearLayoutManagerWithScrollTop(Context context) {
        super(context);
    }

    public LinearLayoutManagerWithScrollTop(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWithScrollTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopSnappedSmoothScroller topSnappedSmoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        topSnappedSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSnappedSmoothScroller);
    }


    class TopSnappedSmoothScroller extends LinearSmoothScroller {

        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the outer manager makes the direction follow that manager's
            // orientation and reverseLayout.
            return LinearLayoutManagerWithScrollTop.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * Only the vertical preference is overridden, so a horizontal layout keeps
         * LinearSmoothScroller's default snapping.
         */
        @Override
        public int getVerticalSnapPreference() {
            // Return SNAP_TO_START so the target view ends up at the top.
            return super.SNAP_TO_START;
        }
    }
}
