/*
 * RecyclerView adapter that forwards view-type lookup, holder creation and binding to an
 * AdapterDelegateManager over a list of items. Both setDelegateManager and setDataList must be
 * called before the list is laid out. When attached to a grid, it gives head, foot and divider
 * rows the full span, and it does the same on staggered grids as each holder attaches. resume
 * walks the visible rows to call addViewLog on their holders, and detaching from the RecyclerView
 * finishes and drops the manager.
 */
package com.dw.baseconfig.adapter.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public class DelegateAdapter<M extends BaseItemModel>
        extends RecyclerView.Adapter<BaseDelegateHolder> {

    /**
     * The values are HEAD 15, FOOT 240, CONTENT 255 and DIVIDER 0. DIVIDER equals
     * BaseItemModel.ITEM_TYPE_DATE, so date items are also given full width.
     */
    public static final int ITEM_TYPE_HEAD = (1 << 4) - 1;
    public static final int ITEM_TYPE_FOOT = (15 << 4);
    public static final int ITEM_TYPE_CONTENT = (1 << 8) - 1;
    public static final int ITEM_TYPE_DIVIDER = 0;

    private List<M> dataList;
    private AdapterDelegateManager delegateManager;
    private RecyclerView recyclerView;


    @NonNull
    @Override
    public BaseDelegateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (delegateManager == null) {
            throw new IllegalArgumentException("delegateManager not allow null! ");
        }
        BaseDelegateHolder baseDelegateHolder = delegateManager.onCreateViewHolder(parent, viewType);
        return baseDelegateHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDelegateHolder holder, int position) {
        if (delegateManager == null) {
            throw new IllegalArgumentException("delegateManager not allow null! ");
        }
        delegateManager.onBindViewHolder(dataList, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        if (delegateManager == null) {
            throw new IllegalArgumentException("delegateManager not allow null! ");
        }
        return delegateManager.getItemViewType(dataList, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public void setDelegateManager(AdapterDelegateManager delegateManager) {
        this.delegateManager = delegateManager;
        // Registering this adapter with the manager is what lets the manager's notify methods
        // reach it.
        delegateManager.setAdapter(this);
    }

    public void setDataList(List<M> dataList) {
        this.dataList = dataList;
    }

    public DelegateAdapter() {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The existing lookup is captured before it is replaced, so other rows keep their
            // sizes. With span count 3, a head row gets 3 spans and a content row gets what the
            // old lookup returns, or 1 if there is none.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    if (itemViewType == ITEM_TYPE_HEAD || itemViewType == ITEM_TYPE_FOOT || itemViewType == ITEM_TYPE_DIVIDER) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseDelegateHolder holder) {
        super.onViewAttachedToWindow(holder);
        int itemViewType = getItemViewType(holder.getLayoutPosition());
        if (itemViewType == ITEM_TYPE_HEAD || itemViewType == ITEM_TYPE_FOOT || itemViewType == ITEM_TYPE_DIVIDER) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
        // The adapter position is -1 while an update is pending, and the range check skips that
        // case. getItem reads from the list the holder was last bound to.
        int pos = holder.getAdapterPosition();
        if (pos >= 0 && pos < getItemCount()) {
            M item = (M) holder.getItem(pos);
            holder.addViewLog(item);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detaching, the manager is null, so view-type lookup, creation and binding throw
        // IllegalArgumentException until setDelegateManager is called again.
        delegateManager.finish();
        delegateManager = null;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Needs setRecyclerView and a LinearLayoutManager, which GridLayoutManager also is. It returns
     * early if either visible bound falls outside the list. Children are indexed from the first
     * visible row, so visible positions 5 to 8 map to children 0 to 3. Exceptions are printed and
     * swallowed.
     */
    public void resume() {
        if (dataList == null || recyclerView == null) {
            return;
        }
        try {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int start = layoutManager.findFirstVisibleItemPosition();
                final int end = layoutManager.findLastVisibleItemPosition();
                if (start < 0 || start >= dataList.size() || end < 0 || end >= dataList.size()) {
                    return;
                }
                for (int i = start; i <= end; i++) {
                    M item = dataList.get(i);
                    if (item != null) {
                        BaseDelegateHolder baseDelegateHolder = (BaseDelegateHolder) recyclerView.
                                getChildViewHolder(recyclerView.getChildAt(i - start));
                        baseDelegateHolder.addViewLog(item);

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
