/*
 * Feeds ListDialogConfig.DialogItem rows to the list dialog's ListView, each row being a TextView
 * whose text is the item's value. Each new row picks one of three layouts by position (last, first
 * without a title, or middle), and a ViewHolder stored in the tag keeps the TextView for reuse.
 */
package com.dw.btime.module.uiframe.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dw.btime.module.uiframe.R;

import java.util.List;

public class StringSimpleAdapter extends BaseAdapter {
    private List<ListDialogConfig.DialogItem> items;
    private LayoutInflater inflater;
    private boolean hasTitle;
    public StringSimpleAdapter(List<ListDialogConfig.DialogItem> items, LayoutInflater inflater, boolean hasTitle) {
        this.items = items;
        this.inflater = inflater;
        this.hasTitle = hasTitle;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BTDialogV2's click handler looks items up by position instead.
        return 0;
    }

    /**
     * A null entity returns null, which ListView does not accept. A null or empty value shows an empty row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListDialogConfig.DialogItem entity = (ListDialogConfig.DialogItem) getItem(position);
        if (entity == null) return null;
        String value = entity.getValue();
        if (TextUtils.isEmpty(value)) value = "";
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // The layout is chosen only when inflating, so a recycled convertView keeps whatever
            // layout it was made with. With 3 items and no title: row 0 is top, row 1 middle, row
            // 2 bottom. A single item gets the bottom layout, because the last-row test comes
            // first.
            if (position == getCount() - 1) {
                view = inflater.inflate(R.layout.bt_custom_list_item_bottom, parent, false);
            } else if (position == 0 && !hasTitle) {
                view = inflater.inflate(R.layout.bt_custom_list_item_top, parent, false);
            } else {
                view = inflater.inflate(R.layout.bt_custom_list_item, parent, false);

            }
            holder = new ViewHolder();
            // Each item layout's root must itself be a TextView for this cast.
            holder.textView = (TextView) view;
            view.setTag(holder);
        }

        // Read back from the tag for both new and recycled views, so one path sets the text.
        holder = (ViewHolder) view.getTag();

       if (holder != null) {
           holder.textView.setText(value);
       }
        return view;
    }


    static class ViewHolder {
        public TextView textView;
    }
}
