/*
 * Computes the gaps a RecyclerView leaves around each item, choosing grid or linear handling from
 * the parent's layout manager and writing pixel offsets into outRect. Both sizes arrive in dp and
 * are converted to pixels once, in the constructor, through the engine singleton's context. Linear
 * lists get mSpace after every item and mEdgeSpace at the two ends. Grids share the gaps so that
 * every span carries the same total decoration and the columns stay equal in width.
 */
package com.dw.baseconfig.adapter.delegate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.core.utils.ScreenUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    /**
     * Margin in pixels before the first and after the last item or row. Zero, the one-argument
     * default, takes the no-edge branches in grids.
     */
    private int mEdgeSpace;

    public GridItemDecoration(int space) {
        this(space, 0);
    }

    public GridItemDecoration(int space, int edgeSpace) {
        mSpace = ScreenUtils.dp2px(BTEngine.singleton().getContext(), space);
        mEdgeSpace = ScreenUtils.dp2px(BTEngine.singleton().getContext(), edgeSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        if (layoutManager != null) {
            // GridLayoutManager is itself a LinearLayoutManager, so this check must stay first or
            // grids would get list spacing. Any other layout manager leaves outRect untouched.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                setGridOffset(gridLayoutManager.getOrientation(),
                        gridLayoutManager.getSpanCount(), outRect, position, childCount);
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                setLinearOffset(linearLayoutManager.getOrientation(), outRect, position, childCount);
            }
        }
    }

    private void setLinearOffset(int orientation, Rect outRect, int position, int childCount) {
        // Only the trailing side of each item gets mSpace, so adjacent items end up mSpace apart.
        // A single item takes the position-0 branch and keeps mSpace rather than mEdgeSpace after
        // it.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            //水平布局
            if (position == 0) {
                outRect.set(mEdgeSpace, 0, mSpace, 0);
            } else if (position == childCount - 1) {
                outRect.set(0, 0, mEdgeSpace, 0);
            } else {
                outRect.set(0, 0, mSpace, 0);
            }
        } else {
            //垂直布局
            if (position == 0) {
                outRect.set(0, mEdgeSpace, 0, mSpace);
            } else if (position == childCount - 1) {
                outRect.set(0, 0, 0, mEdgeSpace);
            } else {
                outRect.set(0, 0, 0, mSpace);
            }
        }
    }

    /**
     * Example, vertical with spanCount 3, mSpace 10 and mEdgeSpace 8: the total is 36, so each
     * span holds 12. The columns get left/right of 8/4, 6/6 and 4/8, so neighbours sit 4+6 = 10
     * apart and the outer edges are 8. A row is last when (childCount - 1) / spanCount equals it:
     * with 7 items and 3 spans that is row 2, positions 6 and up.
     */
    private void setGridOffset(int orientation, int spanCount, Rect outRect, int position, int childCount) {
        // 间距与边缘留白的总和
        float totalDecorationWidth = mSpace * (spanCount - 1) + mEdgeSpace * 2;
        // 每个item平分的宽度
        float oneSpanWidth = totalDecorationWidth / spanCount;
        // 在跨度内的位置
        int currentLine = position % spanCount;
        // 第几组跨度
        int currentRow = position / spanCount;
        // 四边的偏移
        float left = 0f, top = 0f, right = 0f, bottom = 0f;

        if (orientation == RecyclerView.VERTICAL) {
            // 默认右下
            right = mSpace;
            bottom = mSpace;

            // With no edge, span 3 and mSpace 10, each span holds 20/3 ≈ 6.67 and left runs 0,
            // 3.33, 6.67. The inner gaps then sum to 10, the outer sides stay flush, and the last
            // row drops its bottom gap.
            if (mEdgeSpace == 0) {
                //未设置边缘留白
                left = currentLine * oneSpanWidth / (spanCount - 1);
                right = oneSpanWidth - left;
                if ((childCount - 1) / spanCount == currentRow) {
                    // 末行
                    bottom = top = 0;
                }
            } else {
                //设置了边缘留白
                if (position < spanCount) {
                    // 第一行
                    top = mEdgeSpace;
                } else if ((childCount - 1) / spanCount == currentRow) {
                    // 末行
                    bottom = mEdgeSpace;
                }
                // Slides left from mEdgeSpace at the first column to oneSpanWidth - mEdgeSpace at
                // the last, replacing the default right set above. Only bottom keeps its mSpace
                // default between rows.
                left = (currentLine * (oneSpanWidth - mEdgeSpace - mEdgeSpace)) / (spanCount - 1) + mEdgeSpace;
                right = oneSpanWidth - left;
            }
        } else {
            // 默认右下
            right = mSpace;
            bottom = mSpace;

            // Horizontal grids mirror the vertical case: spans stack top to bottom, so the split
            // goes to top and bottom, while rows become columns whose gap sits on the right.
            if (mEdgeSpace == 0) {
                //未设置边缘留白
                top = currentLine * oneSpanWidth / (spanCount - 1);
                bottom = oneSpanWidth - top;
                if ((childCount - 1) / spanCount == currentRow) {
                    // 最后一列
                    right = 0;
                }
            } else {
                //设置了边缘留白
                if (position < spanCount) {
                    // 第一列
                    left = mEdgeSpace;
                } else if ((childCount - 1) / spanCount == currentRow) {
                    // 最后一列
                    right = mEdgeSpace;
                }
                top = (currentLine * (oneSpanWidth - mEdgeSpace - mEdgeSpace)) / (spanCount - 1) + mEdgeSpace;
                bottom = oneSpanWidth - top;
            }
        }
        // Casting truncates the fractional parts, so gaps can come out a pixel short of the
        // computed widths.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }
}
