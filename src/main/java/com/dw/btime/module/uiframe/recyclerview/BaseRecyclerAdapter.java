/*
 * RecyclerView adapter base that serves BaseItem lists and turns footer and header attachment into
 * load-more events. When a RecyclerMoreHolder attaches, its isUploadMore flag picks onUpMore or
 * onBTMore on the stored OnLoadMoreListener, which RecyclerListView.setAdapter sets to the list
 * itself. The item click listener pushed in by RecyclerListView is attached to each holder as it
 * attaches and removed as it detaches. isScroll reads the owning RecyclerListView's scrolling
 * flag.
 */
package com.dw.btime.module.uiframe.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * <p>
 * 该类由RecyclerListView进行使用 若需要实现加载更多需要在{此类子类中的onViewAttachedToWindow}
 * 并调用父类{super.onViewAttachedToWindow(holder)}
 * </p>
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    protected List<BaseItem> items;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    protected RecyclerView recyclerView;

    public BaseRecyclerAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 方法被调用 当BTRecyclerHolder 被添加到recyclerView上时 BTRecyclerHolder参数用作{加载更多（Footer）}
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerHolder holder) {
        // A RecyclerMoreHolder fires its event every time it is attached, so scrolling a footer
        // off screen and back requests another page.
        if (holder instanceof RecyclerMoreHolder) {
            if (((RecyclerMoreHolder) holder).isUploadMore) {
                notifyUpMore();
            } else {
                notifyLoadMore();
            }
        }
        // Click listeners are set per attach and cleared on detach, so recycled holders never keep
        // the listener of a previous adapter.
        if (itemClickListener != null) {
            holder.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseRecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (itemClickListener != null) {
            holder.removeItemClickListener();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a BaseItem or this cast throws; an out-of-range position yields null
        // and view type 0.
        BaseItem item = (BaseItem) getItem(position);
        if (item != null) {
            return item.itemType;
        }
        return 0;
    }

    public Object getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void notifyLoadMore() {
        if (null != loadMoreListener) {
            loadMoreListener.onBTMore();
        }
    }

    private void notifyUpMore() {
        if (null != loadMoreListener) {
            loadMoreListener.onUpMore();
        }
    }

    /**
     * @param items 列表数据的item bean集合对象
     */
    public void setItems(List<BaseItem> items) {
        // Only the reference is replaced; callers must call a notify method afterwards for the
        // RecyclerView to redraw.
        this.items = items;
    }

    /**
     * @return true 正在滚动数据 false 没有在滚动
     */
    protected boolean isScroll() {
        // For a plain RecyclerView this always returns false.
        if (recyclerView instanceof RecyclerListView) {
            return ((RecyclerListView) recyclerView).isScrolling();
        }
        return false;
    }

    public void detach() {
        // After detach, attached footers no longer reach RecyclerListView, because notifyLoadMore
        // and notifyUpMore find no listener.
        this.loadMoreListener = null;
    }
}
