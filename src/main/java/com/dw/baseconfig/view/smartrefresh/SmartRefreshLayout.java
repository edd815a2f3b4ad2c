/*
 * Pull-to-refresh and load-more around one content view, built on one shared offset, mSpinner.
 * Touch handling sets it directly during a drag, and animateSpinner drives it on release, in
 * autoRefresh, in finish and on the auto load-more scroll; moveSpinner translates every child by
 * it. All state goes through setState, which tells header and footer and, on entering Refreshing
 * or Loading, calls the app's listener. A gesture runs dispatchTouchEvent, canPull, onDrag,
 * onRelease, then animateSpinner into Refreshing or Loading. The app then calls a finish method,
 * which waits the hold from onFinish and animates back to None. Header and footer are laid out
 * just outside the content so that translation brings them in.
 */
package com.dw.baseconfig.view.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.DefaultRefreshHeaderCreator;
import com.dw.baseconfig.view.smartrefresh.api.RefreshFooter;
import com.dw.baseconfig.view.smartrefresh.api.RefreshHeader;
import com.dw.baseconfig.view.smartrefresh.api.RefreshInternal;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.listener.OnLoadMoreListener;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshListener;
import com.dw.baseconfig.view.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.dw.baseconfig.view.smartrefresh.util.SmartUtil;

/**
 * Pull-to-refresh and load-more around one content view. The header sits above the content and
 * the footer below it; a pull moves all three (the "spinner"). Let go past the header's height,
 * a pull down refreshes (OnRefreshListener); past the footer's height, a pull up at the end of
 * the content loads more (OnLoadMoreListener). With auto load-more, reaching the end of the
 * content loads more by itself. finishRefresh/finishLoadMore close them again. Headers and
 * footers hear every state change.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * The finger's distance is halved into spinner offset: a 300px drag moves the spinner 150px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * The spinner may travel at most this many times the trigger size; a 120px header gives a
     * 300px limit.
     */
    private static final float MAX_DRAG_RATE = 2.5f;

    /**
     * Shared by every instance; onAttachedToWindow uses it only when no header was set or found
     * among the children.
     */
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    /** Set by SmartRefreshHorizontal: header on the left, footer on the right. */
    protected boolean mHorizontal;

    /**
     * The first child that is neither the header nor the footer. While it is null, canPull refuses
     * every pull and the auto load-more check does nothing.
     */
    protected View mContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected RefreshState mState = RefreshState.None;
    /**
     * Offset in pixels applied as translation to all children. Positive shows the header (pulled
     * down or right), negative shows the footer, and 0 is closed.
     */
    protected int mSpinner;
    /**
     * Duration in ms of every animateSpinner run, for opening and closing alike.
     */
    protected int mReboundDuration = 300;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    /**
     * Becomes true on the first setEnableLoadMore call; after that, setOnLoadMoreListener no
     * longer turns load-more on or off.
     */
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mDisableContentWhenRefresh = false;
    protected boolean mDisableContentWhenLoading = false;
    protected boolean mNoMoreData = false;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    /**
     * Along-axis coordinate where the gesture began; it is moved to the point where a pull is
     * chosen, so drag distance counts from there.
     */
    private float mTouchStart;
    private float mTouchCrossStart;
    /**
     * 0 while no pull is under way, 1 for a pull toward the header, -1 toward the footer; it is
     * chosen at most once per gesture.
     */
    private int mDragDirection;
    /**
     * The running spinner animation, or null; kept so that a new run can cancel it and detaching
     * can end it.
     */
    private ValueAnimator mAnimator;

    /**
     * Runs on any scroll in the window's view tree. The check canScroll(-1) && !canScroll(1) means
     * the content has left its start and reached its end, so content that fits without scrolling
     * never loads this way. Requiring state None keeps further scroll events from starting a
     * second load.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // The content was scrolled to its end: load more without a pull.
            if (mEnableAutoLoadMore && mEnableLoadMore && !mNoMoreData && mState == RefreshState.None
                    && mContent != null && canScroll(-1) && !canScroll(1)) {
                setState(RefreshState.LoadReleased);
                animateSpinner(-triggerSize(mRefreshFooter), RefreshState.Loading);
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    //region settings

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Records that load-more was set by hand, which setOnLoadMoreListener then respects.
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * A load-more listener turns load-more on, unless setEnableLoadMore decided it.
     */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            // Passing null turns load-more off, and any listener turns it on.
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    /**
     * One object gets both callbacks, and load-more follows the listener rule above.
     */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        // The old header's view is removed so that only one header child is measured, laid out and
        // translated.
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        // Assigned before addView so that onViewAdded's isEdge check sees the view as the header
        // and does not take it for content.
        mRefreshHeader = header;
        addView(header.getView(), edgeParams());
        return this;
    }

    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        // The new footer starts in step with the current no-more-data flag.
        footer.setNoMoreData(mNoMoreData);
        addView(footer.getView(), edgeParams());
        return this;
    }

    /**
     * Edge views fill the layout across the pull and wrap along it: full width and wrapped height
     * when vertical, the reverse when horizontal.
     */
    private LayoutParams edgeParams() {
        return mHorizontal ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    //endregion

    //region refresh and load

    /**
     * Opens the header and refreshes, as if pulled; false when not idle or refresh is off.
     */
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // The state leaves None at once, so a second autoRefresh or a touch pull is refused until
        // this one ends.
        setState(RefreshState.RefreshReleased);
        // Posted, so a call before the first layout still knows the header's size.
        post(new Runnable() {
            @Override
            public void run() {
                // If the state changed before the post ran, for example because a finish closed
                // it, nothing opens.
                if (mState == RefreshState.RefreshReleased) {
                    animateSpinner(triggerSize(mRefreshHeader), RefreshState.Refreshing);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /**
     * A finished refresh starts the list anew, so no-more-data is cleared.
     */
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        if (mNoMoreData) {
            setNoMoreData(false);
        }
        finish(true, delayed, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        finish(false, delayed, true);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // Sets the flag directly rather than through setNoMoreData, so a call made while Loading
        // does not loop back here.
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        finish(false, delayed, success);
        return this;
    }

    /**
     * With no more data a pull up no longer loads; a load under way ends.
     */
    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // A load under way ends through finishLoadMore with success and no-more-data both true,
        // which also stores the flag and updates the footer.
        if (noMoreData && mState == RefreshState.Loading) {
            return finishLoadMore(0, true, true);
        }
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    /**
     * Waits delayed ms, then acts only when the matching refresh (header true) or load is in its
     * released or working state; in any other state, such as None, it does nothing.
     */
    private void finish(final boolean header, int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshState released = header ? RefreshState.RefreshReleased : RefreshState.LoadReleased;
                RefreshState working = header ? RefreshState.Refreshing : RefreshState.Loading;
                if (mState == released) {
                    // Finished before it opened: close without starting it.
                    animateSpinner(0, RefreshState.None);
                } else if (mState == working) {
                    RefreshInternal internal = header ? mRefreshHeader : mRefreshFooter;
                    // The header or footer decides how long its finished look stays: if onFinish
                    // returns 500, the spinner stays open half a second longer. Without one, the
                    // hold is 0 and it closes at once.
                    int hold = internal != null ? internal.onFinish(SmartRefreshLayout.this, success) : 0;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSpinner(0, RefreshState.None);
                        }
                    }, hold);
                }
            }
        }, delayed);
    }

    /**
     * Returns early on an unchanged state, so onDrag can call this on every move without repeating
     * callbacks. Only a change into Refreshing or Loading starts the header or footer animation
     * and calls the app's listener, once per entry.
     */
    protected void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (state == RefreshState.Refreshing) {
            if (mRefreshHeader != null) {
                // Passes the trigger size and the drag limit, e.g. 120 and 300 for a 120px header.
                mRefreshHeader.onStartAnimator(this, triggerSize(mRefreshHeader), maxDrag(mRefreshHeader));
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.Loading) {
            if (mRefreshFooter != null) {
                mRefreshFooter.onStartAnimator(this, triggerSize(mRefreshFooter), maxDrag(mRefreshFooter));
            }
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        }
    }

    /**
     * Animates the spinner to target, then enters endState.
     */
    protected void animateSpinner(int target, final RefreshState endState) {
        // Listeners are removed before cancel because cancel reports an end to them; otherwise the
        // old run's endState would be applied in the middle of the new run.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Starts from the current offset, so a run that replaces another continues from where the
        // spinner is now.
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(mReboundDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before setState, so code reached from the state callbacks sees no
                // animation running.
                mAnimator = null;
                setState(endState);
            }
        });
        mAnimator.start();
    }

    /**
     * Content, header, footer and any other child all move by the same amount. The header, laid
     * out just beyond the content's start, comes into view as the offset grows.
     */
    protected void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            if (mHorizontal) {
                getChildAt(i).setTranslationX(spinner);
            } else {
                getChildAt(i).setTranslationY(spinner);
            }
        }
    }

    /**
     * How far to pull before letting go refreshes or loads: the header's or footer's size, or
     * 60dp without one.
     */
    private int triggerSize(RefreshInternal internal) {
        // Measured size is 0 before the first measure. In that case, as with no header or footer,
        // the 60dp fallback is used.
        int size = 0;
        if (internal != null) {
            View view = internal.getView();
            size = mHorizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
        return size > 0 ? size : SmartUtil.dp2px(60);
    }

    private int maxDrag(RefreshInternal internal) {
        return (int) (triggerSize(internal) * MAX_DRAG_RATE);
    }

    //endregion

    //region touch

    private boolean canScroll(int direction) {
        // Direction -1 asks whether the content can scroll toward its start (up or left), and 1
        // toward its end.
        return mHorizontal ? mContent.canScrollHorizontally(direction) : mContent.canScrollVertically(direction);
    }

    private boolean canPull(int direction) {
        // Pulls start only from idle, so none begins while refreshing, loading or animating back.
        if (mState != RefreshState.None || mContent == null) {
            return false;
        }
        // A positive direction brings the header in and needs the content at its start. A negative
        // one brings the footer in and needs the content at its end.
        return direction > 0 ? mEnableRefresh && !canScroll(-1) : mEnableLoadMore && !canScroll(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the chosen work runs, every event is swallowed, pulls included, and the children
        // get nothing.
        if (mState == RefreshState.Refreshing && mDisableContentWhenRefresh
                || mState == RefreshState.Loading && mDisableContentWhenLoading) {
            return true;
        }
        // position runs along the pull axis and cross across it, so the same code serves both
        // orientations.
        float position = mHorizontal ? event.getX() : event.getY();
        float cross = mHorizontal ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStart = position;
                mTouchCrossStart = cross;
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moved = position - mTouchStart;
                // A pull is chosen at most once per gesture, past the touch slop, and only when
                // movement along the axis beats movement across it; e.g. 20px down and 5px
                // sideways with an 8px slop picks direction 1.
                if (mDragDirection == 0 && Math.abs(moved) > mTouchSlop
                        && Math.abs(moved) > Math.abs(cross - mTouchCrossStart)) {
                    int direction = moved > 0 ? 1 : -1;
                    if (canPull(direction)) {
                        mDragDirection = direction;
                        // Distance is counted again from here, so the spinner starts at 0 instead
                        // of jumping by the slop.
                        mTouchStart = position;
                        if (getParent() != null) {
                            // Keeps ancestors from intercepting the rest of this gesture.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // The children lose this gesture to the pull.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so it reaches the children without passing through
                        // this method's own pull handling.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                // Pull moves are consumed here and never reach the children.
                if (mDragDirection != 0) {
                    onDrag(position - mTouchStart);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is released like a lift, so the spinner is never left open
                // mid-drag.
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    onRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void onDrag(float distance) {
        if (mDragDirection > 0) {
            // Clamped to 0..maxDrag; e.g. a 120px header and a 300px drag give 150, which is at
            // least 120, so ReleaseToRefresh. Dragging back past the start holds at 0.
            int spinner = (int) Math.min(Math.max(0, distance * DRAG_RATE), maxDrag(mRefreshHeader));
            moveSpinner(spinner);
            setState(spinner >= triggerSize(mRefreshHeader) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int spinner = (int) Math.max(Math.min(0, distance * DRAG_RATE), -maxDrag(mRefreshFooter));
            moveSpinner(spinner);
            // Mirrors the header with negative offsets; e.g. a 120px footer and a 200px drag up
            // give -100, and 100 < 120 means PullUpToLoad. With no more data the footer can still
            // be pulled but never reaches ReleaseToLoad.
            setState(-spinner >= triggerSize(mRefreshFooter) && !mNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        // Past the trigger, the spinner settles at exactly the trigger size and the work starts
        // when it arrives. Otherwise a Canceled state is shown while it springs back to None.
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            animateSpinner(triggerSize(mRefreshHeader), RefreshState.Refreshing);
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            animateSpinner(-triggerSize(mRefreshFooter), RefreshState.Loading);
        } else {
            setState(mSpinner >= 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0, RefreshState.None);
        }
    }

    //endregion

    //region layout

    /**
     * A header or footer child (from the layout file) is taken as such; the first other child is
     * the content.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Views added by setRefreshHeader or setRefreshFooter are already assigned and must not be
        // taken for content.
        if (isEdge(child)) {
            return;
        }
        // Only the first header and the first footer found are taken; a later one of either kind
        // falls through to the content check.
        if (child instanceof RefreshHeader && mRefreshHeader == null) {
            mRefreshHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
            mRefreshFooter = (RefreshFooter) child;
        } else if (mContent == null) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Without content, pulls and auto load-more stop until another child becomes content.
        if (child == mContent) {
            mContent = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A default header is built only when none was set or found among the children.
        if (mRefreshHeader == null && sHeaderCreator != null) {
            setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
        }
        // Added on each attach and removed on detach, so reattaching does not register it twice.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) {
            // end, unlike cancel, jumps to the target and runs the end listener, so the pending
            // state is still entered.
            mAnimator.end();
            mAnimator = null;
        }
    }

    private boolean isEdge(View child) {
        return mRefreshHeader != null && child == mRefreshHeader.getView()
                || mRefreshFooter != null && child == mRefreshFooter.getView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the content alone; header and footer sit outside the bounds and do not
        // count.
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            contentWidth = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // resolveSize keeps the wanted size within the parent's spec; e.g. content 500 plus 20
        // padding under AT_MOST 400 gives 400.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isEdge(child)) {
                // Full size across the pull, own size along it.
                int along = MeasureSpec.makeMeasureSpec(mHorizontal ? width : height, MeasureSpec.AT_MOST);
                int across = MeasureSpec.makeMeasureSpec(mHorizontal ? height : width, MeasureSpec.EXACTLY);
                if (mHorizontal) {
                    child.measure(along, across);
                } else {
                    child.measure(across, along);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            // Only the content is offset by padding and margins; header and footer are placed from
            // 0.
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            if (mHorizontal) {
                header.layout(-header.getMeasuredWidth(), 0, 0, header.getMeasuredHeight());
            } else {
                // The header ends at y 0, just above the content area, and is hidden until the
                // spinner moves it down by its height.
                header.layout(0, -header.getMeasuredHeight(), header.getMeasuredWidth(), 0);
            }
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            if (mHorizontal) {
                footer.layout(width, 0, width + footer.getMeasuredWidth(), footer.getMeasuredHeight());
            } else {
                // The footer starts at the bottom edge and comes into view as the spinner goes
                // negative.
                footer.layout(0, height, footer.getMeasuredWidth(), height + footer.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every child gets MarginLayoutParams because onMeasure and onLayout cast the content's
        // params to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type fail here, and addView then converts them with
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    //endregion
}
