/*
 * Base delegate that claims an item when the item's getItemType equals its fixed view type, and
 * builds its holder by reflection. onCreateViewHolder reads the holder class from the second type
 * argument of the subclass's generic superclass. It then inflates the layout resource into the
 * parent without attaching it and calls the holder's one-View constructor. Binding hands the
 * manager to the holder before calling its bind.
 */
package com.dw.baseconfig.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseDelegate<M extends BaseItemModel,H extends BaseDelegateHolder<M>> implements AdapterDelegate<M,H> {

    private @LayoutRes int resource;
    private int itemType;
    private AdapterDelegateManager manager;

    public BaseDelegate(int itemType,@LayoutRes int resource) {
        this.itemType = itemType;
        this.resource = resource;
    }

    @Override
    public boolean isForViewType(@NonNull List<M> items, int position) {
        return  items.get(position).getItemType() == getItemViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull List<M> items, int position, @NonNull H holder) {
        // The manager is set before bind so that bind code can already use getManager().
        holder.setManager(manager);
        holder.bind(items, position);
    }

    @NonNull
    @Override
    public H onCreateViewHolder(ViewGroup parent) {
        try {
            // This needs a direct subclass that names concrete type arguments, such as FooDelegate
            // extends BaseDelegate<FooItem, FooHolder>. Otherwise a cast or lookup fails, the
            // exception is printed and null is returned.
            ParameterizedType superclass = (ParameterizedType) this.getClass().getGenericSuperclass();
            Class<H> clazz = (Class<H>) $Gson$Types.getRawType(superclass.getActualTypeArguments()[1]);
            Class<?>[] params = {View.class};
            View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            Constructor<H> constructor = clazz.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemViewType() {
        return itemType;
    }

    @Override
    public void setManager(AdapterDelegateManager manager) {
        this.manager = manager;
    }
}
