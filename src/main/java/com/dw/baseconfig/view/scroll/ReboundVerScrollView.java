/*
 * Lets the first child be dragged past the scroll limits and springs it back on release. A down
 * notes whether the view sits at its top or bottom; moves away from that edge shift the child by
 * half the finger travel, and up or cancel restores the bounds saved in onLayout with a short
 * animation, then reports the offset to the listener.
 */
package com.dw.baseconfig.view.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

import com.dw.core.utils.ScreenUtils;

/**
 * 滚动到底部/顶部后对子类实现回弹
 */

public class ReboundVerScrollView extends NestedScrollView{

    private static final String TAG = "ReboundVerScrollView";
    private int screenHeight;
    /**
     * Where rebound travel is measured from; reset on down and on every move made before an edge
     * is reached.
     */
    private float startY;//手指触摸状态下记录的游标
    private View contentView;//第一个子视图
    /**
     * Positive when pulled down from the top, negative when pushed up from the bottom.
     */
    private int reboundOffset= 0;
    private Rect contentRect = new Rect();//子视图的原始位置
    private boolean atTop = false,atBottom = false;//是否位于顶部/底部
    private boolean moved = false;//是否在回弹的时候移动了
    private boolean topRebound = false,bottomRebound = false;//判断当前回弹的方向
    public ReboundVerScrollView(Context context) {
        this(context,null);
    }

    public ReboundVerScrollView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }
    @Override
    protected void onFinishInflate() {
        // Without a child, dispatchTouchEvent passes events straight through.
        if (getChildCount() > 0){
            //获取子类位置重写布局
            contentView  = getChildAt(0);//只允许这个view滚动
        }
        super.onFinishInflate();
    }

    /**
     * 记录子视图的原始位置
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null){
            return;
        }
        // Rest bounds: the base for each shift and the target of the spring-back.
        contentRect.set(contentView.getLeft(),contentView.getTop(),
                contentView.getRight(),contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null){
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                //记录是否在顶部或者底部/手指触摸位置
                atTop = isAtTop();
                atBottom = isAtBottom();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (moved){
                    // Slides over 300 ms from the shifted top to the rest top while layout()
                    // restores the child at once.
                    TranslateAnimation animation =
                            new TranslateAnimation(0,0,
                                    contentView.getTop(),contentRect.top);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    //将子视图重置到原始位置
                    contentView.layout(contentRect.left,contentRect.top,
                            contentRect.right,contentRect.bottom);

                    if (topRebound && listener != null){
                        listener.OnTopRebound(reboundOffset,reboundOffset / (float)screenHeight);
                    }
                    // Bottom is reported only for a negative offset, with a positive fraction; the
                    // top fraction keeps the offset's sign.
                    if (bottomRebound && reboundOffset < 0 && listener != null){
                        listener.OnBottomRebound(reboundOffset,
                                Math.abs(reboundOffset / (float)screenHeight));
                    }
                    atTop = false;
                    atBottom = false;
                    moved = false;
                    topRebound = bottomRebound = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the start point here means only travel after an edge is reached counts.
                if (!atBottom && !atTop){
                    //尚未到达边界时重新记录起点和状态
                    startY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    topRebound = bottomRebound = false;
                } else {
                    //在手指滑动过程中,记录一个当前的值,在手指抬起时做出动画调整控件样式
                    int ddy = (int)(ev.getY() - startY);
                    //移动条件
                    boolean shouldMove = (atBottom && ddy < 0)
                            || (atTop && ddy > 0) || (atBottom && atTop);
                    if (shouldMove){
                        // Dragging 120 px down from the top shifts the child 60 px.
                        reboundOffset = (int) (0.5F * ddy);
                        contentView.layout(
                                contentRect.left,contentRect.top + reboundOffset,
                                contentRect.right, contentRect.bottom + reboundOffset);
                        moved = true;
                        if (atBottom && !atTop) bottomRebound = true;
                        if (atTop && !atBottom) topRebound = true;
                        // With both edges, a downward offset counts as a top rebound, anything
                        // else as bottom.
                        if (atBottom && atTop){
                            if (reboundOffset > 0) topRebound = true;
                            else bottomRebound = true;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop(){
        // A 1000 px view holding 800 px of content is at both top and bottom.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom(){
        // Height plus scroll is the visible bottom edge in content coordinates.
        return contentView.getHeight() <=  getHeight() + getScrollY();
    }

    private OnReboundListener listener;
    /**
     * 回弹监听器(手指抬起时回弹)
     * @param listener 监听器
     */
    public void setOnReboundListener(OnReboundListener listener){
        this.listener = listener;
    }

    public interface OnReboundListener{
        void OnTopRebound(int offset,float offsetPercent);

        void OnBottomRebound(int offset,float offsetPercent);
    }
}
