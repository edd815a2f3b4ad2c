/*
 * Reserves space after each RecyclerView child and paints a divider in it, using either a drawable
 * (the theme's listDivider or a given resource) or a solid-colour Paint. Every constructor chains
 * to the two-argument one, so the orientation is checked and the theme drawable is loaded before
 * any custom setting. getItemOffsets makes room below every child. onDraw then picks drawVertical
 * or drawHorizontal from the stored orientation. In each pass, every non-null source paints the
 * same rectangle: the drawable first, then the paint.
 */
package com.dw.beauty.period.adapter.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds a single attribute, so the constructor reads the result at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Paint dividerPaint;
    private Drawable divider;
    //分割线高度，默认为2px
    private int dividerHeight = 2;

    /**
     * Left inset in pixels, 0 unless set. Only drawVertical applies it, moving the start of each
     * horizontal line to the right.
     */
    private int marginStart;
    //列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private int orientation;

    /**
     * 默认分割线：高度为2px
     *
     * @param orientation 列表方向
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted. Any other value throws before
        // the theme is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The styled attributes must be recycled once the drawable is taken. The drawable may be
        // null if the theme defines no listDivider, and the draw loops check for that.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分割线
     *
     * @param orientation  列表方向
     * @param drawableId   分割线图片
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable. The thickness becomes the drawable's intrinsic height,
        // which Android reports as -1 when the drawable has no intrinsic size.
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 自定义分割线
     *
     * @param orientation   列表方向
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        // The theme drawable from the chained constructor stays set. Both it and the coloured
        // rectangle are drawn, with the rectangle on top.
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The bottom offset is added to every child, the last one included, whatever the
        // orientation.
        outRect.set(0, 0, 0, dividerHeight);//依次为Left,Top,Right,Bottom
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list gets horizontal lines below its children (drawVertical), a horizontal
        // list vertical bars to their right (drawHorizontal).
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Example: parent 1080 px wide with no padding, marginStart 48, child bottom 200,
        // bottomMargin 0, height 2. The line spans x 48..1080 and y 200..202.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left + marginStart, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left + marginStart, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Bars run the full padded height and start at the child's right edge plus its right
        // margin. For example, a child right of 300 with the default height of 2 gives x 300..302.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
