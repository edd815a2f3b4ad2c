/*
 * View holder base for delegate lists that keeps the list it was last bound to and the manager its
 * delegate passed in. getItem reads from that stored list, and findViewById casts the found view
 * to the caller's expected type.
 */
package com.dw.baseconfig.adapter.delegate;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseDelegateHolder<M extends BaseItemModel> extends RecyclerView.ViewHolder{

    private List<M> items;
    private AdapterDelegateManager manager;

    public BaseDelegateHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id){
        return  (V)itemView.findViewById(id);
    }

    public void bind(@NonNull List<M> items, int nPosition) {
        this.items = items;
    }

    @Nullable
    public M getItem(int position){
        // Returns null before the first bind and for any position at or past the list size.
        if (items != null && items.size() > position){
            return items.get(position);
        }
        return null;
    }


    /**
     * Package-private, so only classes in this package, such as BaseDelegate, set the manager.
     */
    void setManager(AdapterDelegateManager manager) {
        this.manager = manager;
    }

    public AdapterDelegateManager getManager() {
        return manager;
    }

    protected void addViewLog(M item){
        if (item != null && itemView == null){
        }
    }
}
