/*
 * Computes per-item spacing for RecyclerView lists and grids from three pixel values set in the
 * constructor. getItemOffsets picks the linear or grid routine by layout manager type and passes
 * in the adapter position and item count. In grids, the column and row come from the position
 * modulo and divided by spanCount. The first or last row also gets labelOffset added.
 */
package com.dw.beauty.period.adapter.touchcallback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.core.utils.ScreenUtils;

public class LabelItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    private int edgeSpacing;
    private int labelOffset;

    /**
     * The one-argument form uses an edgeSpacing of 0, which selects the no-edge branches of
     * setGridOffsets.
     */
    public LabelItemDecoration(int spacing) {
        this(spacing, 0);
    }

    public LabelItemDecoration(int spacing, int edgeSpacing) {
        this.itemSpacing = ScreenUtils.dp2px(BTEngine.singleton().getContext(), spacing);
        this.edgeSpacing = ScreenUtils.dp2px(BTEngine.singleton().getContext(), edgeSpacing);

        // labelOffset is fixed at dp2px(37) and is used only in vertical grids, for the first or
        // last row.
        labelOffset = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 37);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        int itemPosition = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        if (manager == null)
            return;

        // GridLayoutManager is tested first because it extends LinearLayoutManager; in the other
        // order, grids would get linear offsets. Any other manager leaves outRect unchanged.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            int orientation = gridLayoutManager.getOrientation();
            int spanCount = gridLayoutManager.getSpanCount();
            setGridOffsets(orientation, spanCount, outRect, itemPosition, count);
        } else if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int orientation = linearLayoutManager.getOrientation();
            setLinearOffsets(orientation, outRect, itemPosition, count);
        }
    }

    private void setLinearOffsets(int orientation, Rect outRect, int itemPosition, int count) {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Position 0 is checked first, so a single-item list gets the first-item offsets. Each
            // item except the last gets itemSpacing after it; the last gets only edgeSpacing on
            // its trailing side.
            if (itemPosition == 0) {
                outRect.set(edgeSpacing, 0, itemSpacing, 0);
            } else if (itemPosition == count - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        } else if (orientation == RecyclerView.VERTICAL) {
            if (itemPosition == 0) {
                outRect.set(0, edgeSpacing, 0, itemSpacing);
            } else if (itemPosition == count - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            } else {
                outRect.set(0, 0, 0, itemSpacing);
            }
        }
    }

    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int itemPosition, int count) {
        // spaceWidth is each item's share of all gaps in a row. E.g. spanCount 3, itemSpacing 10,
        // edgeSpacing 0: space is 20 and spaceWidth about 6.67. Columns then get left/right of
        // 0/6.67, 3.33/3.33 and 6.67/0, so each adjacent pair sums to 10 and the outer edges get
        // 0.
        int space = spanCount * itemSpacing - itemSpacing + edgeSpacing * 2;
        float spaceWidth = (float) space / spanCount;
        int column = itemPosition % spanCount;//列数
        int line = itemPosition / spanCount;//行数
        float left = 0, right = 0, top = 0, bottom = 0;
        if (orientation == RecyclerView.VERTICAL) {
            bottom = itemSpacing;
            if (edgeSpacing == 0) {//未设置边缘宽度
                // With spanCount 1, column is 0 and the float division 0/0 gives NaN, which the
                // int cast turns into 0.
                left = column * spaceWidth / (spanCount - 1);
                right = spaceWidth - left;
                // The last row is tested before the first, so a single row gets only the bottom
                // labelOffset. With edgeSpacing set, the order is reversed, and a single row gets
                // the top labelOffset instead.
                if ((count - 1) / spanCount == line) {//最下面一行
                    bottom = labelOffset;
                } else if (itemPosition < spanCount) {//第一行
                    top = labelOffset;
                }
            } else {//设置边缘宽度
                if (itemPosition < spanCount) {//第一行
                    top = labelOffset;
                } else if ((count - 1) / spanCount == line) {//最下面一行
                    bottom = labelOffset * 2;
                }
                // Outer columns get exactly edgeSpacing on their outer sides, and each inner pair
                // still sums to itemSpacing, e.g. spanCount 3, itemSpacing 10, edgeSpacing 5 gives
                // 5/5, 5/5, 5/5.
                left = edgeSpacing + column * (spaceWidth - edgeSpacing - edgeSpacing) / (spanCount - 1);
                right = spaceWidth - left;
            }
        } else {
            right = itemSpacing;
            if (edgeSpacing == 0) {//未设置边缘宽度
                top = column * spaceWidth / (spanCount - 1);
                bottom = spaceWidth - top;
                // In horizontal grids, line counts item columns; the last one drops its trailing
                // itemSpacing.
                if ((count - 1) / spanCount == line) {//最后一列
                    right = 0;
                    left = 0;
                }
            } else {//设置边缘宽度
                if (itemPosition < spanCount) {//第一行
                    left = edgeSpacing;
                } else if ((count - 1) / spanCount == line) {//最下面一行
                    right = edgeSpacing;
                }
                top = edgeSpacing + column * (spaceWidth - edgeSpacing - edgeSpacing) / (spanCount - 1);
                bottom = spaceWidth - top;
            }
        }
        // Float offsets are truncated toward zero, so a gap can come out one pixel short.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }
}
