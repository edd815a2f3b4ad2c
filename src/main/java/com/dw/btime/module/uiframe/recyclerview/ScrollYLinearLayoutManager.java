/*
 * LinearLayoutManager that estimates the vertical scroll offset from item heights recorded after
 * layouts. After each completed layout, every visible item's measured height is stored by
 * position. getScrollY adds the stored heights of all positions before the first visible one and
 * subtracts that item's top. Positions never laid out count as 0.
 */
package com.dw.btime.module.uiframe.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollYLinearLayoutManager extends LinearLayoutManager {
    private SparseIntArray itemHeights;

    public ScrollYLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollYLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollYLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The map is created lazily, so getScrollY returns 0 until the first layout completes.
        if (itemHeights == null) {
            itemHeights = new SparseIntArray();
        }
        int firstItem = findFirstVisibleItemPosition();
        int lastItem = findLastVisibleItemPosition();

        if (firstItem >= 0 && firstItem <= lastItem) {
            for (int i = firstItem; i < lastItem + 1; i++) {
                View view = findViewByPosition(i);
                if (view != null) {
                    // Later layouts overwrite earlier entries, so a position keeps its most
                    // recently measured height.
                    itemHeights.put(i, view.getHeight());
                }
            }
        }
    }

    public int getScrollY() {
        if (itemHeights == null) {
            return 0;
        }
        int firstItem = findFirstVisibleItemPosition();
        int scrollY = 0;
        // Example: stored heights 100 and 150 for positions 0 and 1, first visible position 2 with
        // top -30, gives 250 + 30 = 280. When no item is visible the position is negative and the
        // loop does not run.
        for (int i = 0; i < firstItem; i++) {
            scrollY += itemHeights.get(i, 0);
        }
        View firstView = findViewByPosition(firstItem);
        if (firstView != null) {
            scrollY -= firstView.getTop();
        }
        return scrollY;
    }
}
