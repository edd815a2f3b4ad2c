/*
 * Vertical picker built on ScrollView: rebuild places offset blank rows before and after the item
 * rows, and onMeasure sizes the view to exactly 2 × offset + 1 rows. setItems and setSelection
 * clamp selectedIndex, refreshRows colours that row, and setSelection scrolls it into the middle.
 * After a touch ends, scrollCheck polls until scrolling stops, snaps to the nearest row and
 * reports it.
 */
package com.dw.beauty.period.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dw.beauty.period.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows: offset blank rows above and below, the middle row is the
 * selection. It snaps to a row when a scroll stops and then reports the row to the listener.
 * A selection set before the items survives setItems.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int index, String item);
    }

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    /**
     * Row height in pixels, also used as the scroll distance per item in all the snap maths.
     */
    private final int itemHeight;
    /**
     * Blank rows on each side; a value of 1 gives a three-row window.
     */
    private int offset = 1;
    private int selectedIndex;
    /**
     * Set to -1 when a touch ends, so the first poll sees a change and waits.
     */
    private int lastScrollY;
    private OnWheelViewListener listener;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // A changing scrollY means a fling is still running, so the check repeats in 50 ms.
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row: with 100 px rows, scrollY 130 gives row 1 and 160 gives
            // row 2.
            int index = Math.round(y / (float) itemHeight);
            // With no items this yields 0, which the bounds check below rejects, so nothing is
            // selected or reported.
            index = Math.max(0, Math.min(index, items.size() - 1));
            scrollTo(0, index * itemHeight);
            if (index >= 0 && index < items.size()) {
                selectedIndex = index;
                refreshRows();
                if (listener != null) {
                    listener.onSelected(index, items.get(index));
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_selected_width);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // An out-of-range selection moves to the last item, or to 0 when the list is empty.
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        rebuild();
    }

    public void setSelection(int index) {
        // With no items the index is only floored at 0, so an early selection waits for setItems
        // to clamp it.
        selectedIndex = Math.max(0, items.isEmpty() ? index : Math.min(index, items.size() - 1));
        refreshRows();
        // The scroll is posted so it runs after the current call has returned, for example after
        // rebuild's requestLayout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
                lastScrollY = getScrollY();
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        for (String item : items) {
            container.addView(row(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        refreshRows();
        requestLayout();
        setSelection(selectedIndex);
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        return tv;
    }

    private void refreshRows() {
        int sel = ContextCompat.getColor(getContext(), R.color.bt_wheel_text_sel);
        int nor = ContextCompat.getColor(getContext(), R.color.bt_wheel_text_nor);
        // Item i sits at child i + offset, after the blank rows; for example, offset 1 and
        // selectedIndex 2 colour child 3.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + offset ? sel : nor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height is ignored; for example, offset 1 with 100 px rows gives exactly 300
        // px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Pending checks are removed first so that only one polling loop runs.
            lastScrollY = -1;
            removeCallbacks(scrollCheck);
            post(scrollCheck);
        }
        return handled;
    }
}
