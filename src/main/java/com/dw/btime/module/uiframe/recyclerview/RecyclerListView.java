/*
 * RecyclerView that tracks scroll state and relays load-more and item-click wiring between its
 * adapter and outside listeners. The constructor adds a single scroll listener, wrapped in
 * PauseRecycleViewOnScrollListener with SimpleImageLoader.with(context), that keeps the scrolling
 * flag and calls OnScrolledListener. setAdapter registers the list as a BaseRecyclerAdapter's
 * OnLoadMoreListener and passes on any item click listener. Adapter events then go to the listener
 * set with setLoadMoreListener, with onUpMore blocked unless setAllowUpMore(true) was called.
 * setItemClickListener and setAdapter both push the click listener, so they may be called in
 * either order.
 */
package com.dw.btime.module.uiframe.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.listener.PauseRecycleViewOnScrollListener;

public class RecyclerListView extends RecyclerView implements OnLoadMoreListener {
    private boolean scrolling = false;
    private OnLoadMoreListener loadMoreListener;
    private OnScrolledListener scrolledListener;
    private OnItemClickListener itemClickListener;
    private boolean allowUpMore = false;


    public RecyclerListView(Context context) {
        super(context);
        initScrollListener();
    }

    public RecyclerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    /**
     * 添加滚动监听
     */
    private void initScrollListener() {
        Context ctx = getContext();
        Activity context = null;
        if (ctx instanceof Activity) {
            context = (Activity) ctx;
        } else if (ctx instanceof ContextWrapper) {

            // Only one wrapper level is unwrapped: a ContextThemeWrapper around an Activity yields
            // that Activity, but a wrapper around another wrapper leaves context null.
            ctx = ((ContextWrapper) ctx).getBaseContext();
            if (ctx instanceof Activity) {
                context = (Activity) ctx;
            }
        }

        addOnScrollListener(new PauseRecycleViewOnScrollListener(SimpleImageLoader.with(context), true, new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The scrolling flag is what BaseRecyclerAdapter.isScroll reports to
                        // subclasses.
                        scrolling = false;
                        if (null != scrolledListener) {
                            scrolledListener.onIdea();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Both a finger drag and a fling settling count as scrolling, so the flag
                        // stays true until motion fully stops.
                        scrolling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LayoutManager layoutManager = getLayoutManager();
                if (null == layoutManager) {
                    return;
                }
                if (null != scrolledListener) {
                    // Only LinearLayoutManager (and subclasses) report positions; other managers
                    // get no onScrolled callback.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                        int firstVisibleItem = llm.findFirstVisibleItemPosition();
                        View firstView = llm.findViewByPosition(firstVisibleItem);
                        // With no laid-out child at the first visible position, the callback is
                        // skipped rather than reporting a made-up top.
                        if (null == firstView) {
                            return;
                        }
                        int top = firstView.getTop();
                        // The top is 0 or negative once the first item starts scrolling off, e.g.
                        // -40 when 40px of it are hidden above the list.
                        scrolledListener.onScrolled(firstVisibleItem, dy, top);
                    }

                }
            }
        }));
    }

    public void setScrolledListener(OnScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }


    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 设置列表item的点击监听
     *
     * @param clickListener 列表item的click监听
     */
    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        // Handles the case where the adapter was set before the listener; setAdapter covers the
        // opposite order.
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).setItemClickListener(itemClickListener);
        }
    }

    public void setAllowUpMore(boolean allowUpMore) {
        this.allowUpMore = allowUpMore;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (null == adapter) {
            return;
        }
        if (adapter instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter baseAdapter = (BaseRecyclerAdapter) adapter;
            // The list puts itself between the adapter and the outer listener, which lets onUpMore
            // apply the allowUpMore filter.
            baseAdapter.setLoadMoreListener(this);
            baseAdapter.setItemClickListener(itemClickListener);
        }
    }

    private void dispatchBTMore() {
        if (null != loadMoreListener) {
            loadMoreListener.onBTMore();
        }
    }

    private void dispatchUpMore() {
        if (null != loadMoreListener) {
            loadMoreListener.onUpMore();
        }
    }

    @Override
    public void onBTMore() {
        dispatchBTMore();
    }

    @Override
    public void onUpMore() {
        // With allowUpMore false (the default), attaching an upward RecyclerMoreHolder has no
        // effect.
        if (allowUpMore) {
            dispatchUpMore();
        }
    }
}
