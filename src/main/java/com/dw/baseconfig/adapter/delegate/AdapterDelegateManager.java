/*
 * Routes RecyclerView adapter calls to registered delegates, one per view type. It also holds
 * state that delegates and holders read: the adapter, layout manager, list model, a free-form
 * object and an item click listener. getItemViewType and onBindViewHolder scan delegates in
 * ascending view-type order, because SparseArray keeps its keys sorted, and use the first whose
 * isForViewType matches. onCreateViewHolder instead looks the delegate up directly by view type.
 * The notify methods forward to the adapter, so they need setAdapter first and must not run after
 * finish.
 */
package com.dw.baseconfig.adapter.delegate;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.ListModel;
import com.dw.baseconfig.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterDelegateManager<D extends BaseDelegate> {

    private SparseArray<D> delegateSparseArray = new SparseArray<>();
    private List<Integer> newsTypeList = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private ListModel listModel;
    private Object object;

    private OnItemClickListener onItemClickListener;

    public void addDelegate(@NonNull D delegate){
        delegate.setManager(this);
        // A second delegate with the same view type replaces the first in the map, but its type is
        // still appended again to newsTypeList.
        delegateSparseArray.put(delegate.getItemViewType(), delegate);
        newsTypeList.add(delegate.getItemViewType());
    }

    public int getItemViewType(@NonNull List<BaseItemModel> items,int position){
        for (int i=0;i<delegateSparseArray.size();i++){
            BaseDelegate delegate = delegateSparseArray.valueAt(i);
            if (delegate.isForViewType(items,position)){
                return delegate.getItemViewType();
            }
        }
        // 0xFF (255) is returned when no delegate claims the item. It equals
        // DelegateAdapter.ITEM_TYPE_CONTENT, and onCreateViewHolder finds a delegate for it only
        // if one was registered under 255.
        return 0xFF;
    }

    public void onBindViewHolder(@NonNull List<BaseItemModel>items, int position, @NonNull BaseDelegateHolder holder) {
        for (int i = 0; i < delegateSparseArray.size(); i++) {
            BaseDelegate delegate = delegateSparseArray.valueAt(i);
            if (delegate.isForViewType(items, position)) {
                delegate.onBindViewHolder(items, position, holder);
                // At most one delegate binds a holder. If none matches, the holder is left as it
                // was.
                break;
            }
        }

    }

    /**
     * Returns null when no delegate is registered for viewType, or when the delegate's own
     * creation returns null.
     */
    public BaseDelegateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseDelegateHolder holder = null;
        D delegate;
        if ((delegate = delegateSparseArray.get(viewType)) != null) {
            holder = delegate.onCreateViewHolder(parent);
        }
        return holder;
    }

    public List<Integer> getNewsTypeList() {
        return newsTypeList;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public SparseArray<D> getDelegateSparseArray() {
        return delegateSparseArray;
    }

    public void notifyItemInserted(int position){
        adapter.notifyItemInserted(position);
    }

    public void notifyItemChanged(int position){
        adapter.notifyItemChanged(position);
    }

    public void notifyItemRemoved(int position){
        adapter.notifyItemRemoved(position);
    }

    public void notifyItemMoved(int fromPosition, int toPosition){
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount){
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount){
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount){
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears each delegate's back-reference before emptying the map. newsTypeList, layoutManager,
     * listModel, object and the click listener are kept.
     */
    public void finish(){
        for (int i=0;i<delegateSparseArray.size();i++){
            BaseDelegate delegate = delegateSparseArray.valueAt(i);
            delegate.setManager(null);
        }
        delegateSparseArray.clear();
        adapter = null;
    }

    public void setListModel(ListModel listModel) {
        this.listModel = listModel;
    }

    public ListModel getListModel() {
        return listModel;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
