/*
 * Draws a divider below each attached child except the last in a vertical linear list, and
 * reserves room for it above every item except position 0. Sizes are given in dp and converted to
 * pixels once, at construction, using the context from BTEngine. The one-argument constructor uses
 * a 16dp start inset. Each divider is painted white across the full width first and then in the
 * divider color from the inset to the right edge, so the inset gap shows white.
 */
package com.dw.baseconfig.adapter.delegate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.btime.module.qbb_fun.utils.BTScreenUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int dividerHeight;//分割线高度
    private int paddingStart;

    private int dividerColor;

    public DividerItemDecoration(float dividerHeight) {
        this(16,dividerHeight);
    }

    public DividerItemDecoration(int paddingStart,float dividerHeight) {
        this.paddingStart = BTScreenUtils.dp2px(BTEngine.singleton().getContext(), paddingStart);
        this.dividerHeight = BTScreenUtils.dp2px(BTEngine.singleton().getContext(), dividerHeight);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerColor = ContextCompat.getColor(BTEngine.singleton().getContext() , R.color.dividerInWhite);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mPaint == null) {//画笔为空时不绘制
            return;
        }
        if (parent.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
            if (manager.getOrientation() == LinearLayoutManager.VERTICAL){
                drawVertical(c,parent);
            }
        }
    }

    /**
     * 竖直ItemDecoration的绘制
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        //Padding 的左边
        final int left = parent.getPaddingLeft() + paddingStart;
        //RecyclerView的右边界
        final int right = parent.getWidth() - parent.getPaddingRight();
        //循环出所有的需要分割线的ItemView
        final int childCount = parent.getChildCount();
        //不是最后一个的View
        for (int i = 0; i < childCount - 1; i++) {
            //遍历出所有的子View
            View view = parent.getChildAt(i);

            // The gap filled here is the top offset that getItemOffsets adds to the next item.
            // With the child's bottom at 200px, no margin and 1dp at density 2, the divider covers
            // y 200 to 202.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            //子View底部加上下边距
            final int top = view.getBottom() + params.bottomMargin;
            //加上一个分割线的高度得到一个最终的高度
            if (mPaint != null) {
                // The white rect starts at x 0, not at the padding, so the inset area is covered
                // before the colored part is drawn from left.
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(0, top, right, top + dividerHeight, mPaint);

                mPaint.setColor(dividerColor);
                canvas.drawRect(left, top, right, top + dividerHeight, mPaint);
            }
        }
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no top offset, so no gap appears above the first item. Outside a
        // vertical LinearLayoutManager, outRect is not changed.
        int itemPosition = parent.getChildPosition(view);
        int top;
        if (itemPosition == 0) {
            top = 0;
        }else {
            top = dividerHeight;
        }
        if (parent.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
            if (manager.getOrientation() == LinearLayoutManager.VERTICAL){
                outRect.set(0,top , 0, 0);
            }
        }
    }

}
