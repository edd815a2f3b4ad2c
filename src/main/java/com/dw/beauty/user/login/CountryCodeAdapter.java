/*
 * Renders the dialing-code list as a search row followed by code rows, adding a letter header
 * above the first row of each initial. Each code row is bound through IntelCodeHolder, and its
 * content clicks are routed to onContentClick, which this abstract class leaves to its subclass.
 * getPositionForSection is also used by the activity's sidebar to find where a letter starts.
 */
package com.dw.beauty.user.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.beauty.user.R;
import com.dw.beauty.user.view.IntelCodeItem;
import com.dw.beauty.user.view.IntelCodeItemView;
import com.dw.btime.module.uiframe.recyclerview.BaseItem;
import com.dw.btime.module.uiframe.recyclerview.BaseRecyclerAdapter;
import com.dw.btime.module.uiframe.recyclerview.BaseRecyclerHolder;

public abstract class CountryCodeAdapter extends BaseRecyclerAdapter implements IntelCodeItemView.OnContentClickListener {
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_ITEM = 1;

    private Activity activity;
    private boolean needShowFirstChar;


    public CountryCodeAdapter(Activity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // TYPE_SEARCH gets a fixed search layout with no binding; any unknown type gets a blank
        // view.
        if (viewType == TYPE_SEARCH) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_view_item, parent, false);
            return new BaseRecyclerHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.intel_code_item_view, parent, false);
            return new IntelCodeHolder(itemView);
        } else {
            View itemView = new View(context);
            BaseRecyclerHolder holder = new BaseRecyclerHolder(itemView);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        BaseItem data = items.get(position);
        // Only code rows are bound; the search row needs no data.
        if (holder instanceof IntelCodeHolder && data instanceof IntelCodeItem) {
            IntelCodeItem item = (IntelCodeItem) data;
            IntelCodeHolder searchHolder = (IntelCodeHolder) holder;
            searchHolder.setInfo(item);
            searchHolder.setOnContentClickListener(CountryCodeAdapter.this);
            if (needShowFirstChar) {
                // A row shows a letter header when it is the first row with its initial. Example:
                // for rows search, "A", "A", "B", row 1 is the first "A" and gets a header, row 2
                // gets a divider line instead, and row 3 gets a "B" header.
                if (position == getPositionForSection(getLetterAt(position))) {
                    searchHolder.setLetterVisible(true, item.sortLetters);
                    searchHolder.setLineVisible(false);
                } else {
                    searchHolder.setLetterVisible(false, null);
                    searchHolder.setLineVisible(true);
                }
            } else {
                searchHolder.setLetterVisible(false, null);
            }
        }

    }

    /**
     * Returns the first char of a code row's sortLetters as an int, or -1 for other rows,
     * out-of-range positions or missing letters.
     */
    private int getLetterAt(int position) {
        if (items == null) {
            return -1;
        }
        if (position >= 0 && position < items.size()) {
            BaseItem rawItem = items.get(position);
            if (rawItem.itemType == TYPE_ITEM) {
                IntelCodeItem item = (IntelCodeItem) rawItem;
                if (!TextUtils.isEmpty(item.sortLetters)) {
                    return item.sortLetters.charAt(0);
                }
            }
        }
        return -1;
    }

    /**
     * Linear scan for the first code row whose upper-cased initial equals section; returns -1 when
     * none matches, which callers treat as "no such section".
     */
    public int getPositionForSection(int section) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            BaseItem rawItem = items.get(i);
            if (rawItem.itemType == TYPE_ITEM) {
                IntelCodeItem item = (IntelCodeItem) rawItem;
                if (!TextUtils.isEmpty(item.sortLetters) && item.sortLetters.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setNeedShowFirstChar(boolean needShowFirstChar) {
        this.needShowFirstChar = needShowFirstChar;
    }
}
