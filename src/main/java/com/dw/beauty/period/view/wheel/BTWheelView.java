/*
 * Implements a vertical picker wheel as a ScrollView holding one column of TextViews, one per
 * item. The item list is padded with halfOffset blank rows above and below, so the first and last
 * real items can still reach the middle slot. Drags, flings and taps all end in a selectedIndex
 * into that padded list, snapped to a whole row and reported to the listener minus halfOffset.
 * After a finger lift, scrollerTask samples the scroll position every 50 ms until it stops, then
 * snaps to the nearest row; configuration setters take effect only at the next setData.
 */
package com.dw.beauty.period.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.aoplog.AopLog;
import com.dw.beauty.period.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class BTWheelView extends ScrollView {
    private Context context;

    private OnBTWheelViewSelectedListener listener;
    /**
     * Pixel height of every row; once snapped, scrollY is a multiple of it and scrollY /
     * itemHeight is the row at the top.
     */
    private int itemHeight;

    /**
     * Index into the padded items list, so the first real item is halfOffset; listeners receive
     * selectedIndex - halfOffset.
     */
    private int selectedIndex;
    private List<WheelItem> items;
    /**
     * Scroll offset sampled by scrollerTask; two equal samples 50 ms apart mean scrolling has
     * stopped.
     */
    private int lastScrollY;
    private LinearLayout container;
    /**
     * One blank-title item shared by every padding slot; blank titles get no text and no click
     * listener.
     */
    private WheelItem paddingItem = new WheelItem("");
    private Paint paint;
    private int halfOffset = 1; // 上下边可显示的item
    private int visibleCount; // 可显示的总item
    /**
     * Divides parentViewWidth to give this wheel's width in createItemView, so a value of zero
     * there throws ArithmeticException.
     */
    private int wheelCount = 1;
    private int normalTextColor; // 未被选中的字体颜色
    private int selectedTextColor; // 选中的字体颜色
    private int textSize = 16;
    private int parentViewWidth;
    private int wheelOrder;
    private boolean showUnit;
    private String yearUnit;
    private String monthUnit;
    private String dayUnit;

    public BTWheelView(Context context) {
        super(context);
        init(context);
    }

    public BTWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BTWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.context = context;

        // The same dimension sets the width of the selection line in setupBackground.
        itemHeight = this.getResources().getDimensionPixelSize(R.dimen.wheel_item_selected_width);
        normalTextColor = this.getResources().getColor(R.color.bt_wheel_text_nor);
        selectedTextColor = this.getResources().getColor(R.color.bt_wheel_text_sel);
        yearUnit = context.getResources().getString(R.string.str_bt_wheel_year_unit);
        monthUnit = context.getResources().getString(R.string.str_bt_wheel_month_unit);
        dayUnit = context.getResources().getString(R.string.str_bt_wheel_day_unit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }

        this.setScrollbarFadingEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        // ScrollView takes one direct child, so every row lives in this single vertical
        // LinearLayout.
        this.addView(container);

        paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.bt_dialog_confirm_color));
        // Stroke width is the thickness of the selection line drawn by the background.
        paint.setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.wheel_item_selected_height));

        setupBackground();
    }

    public void setOnBTWheelViewSelectedListener(OnBTWheelViewSelectedListener l) {
        this.listener = l;
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public void setWheelOrder(int wheelOrder) {
        this.wheelOrder = wheelOrder;
    }

    public void setHalfOffset(int halfOffset) {
        this.halfOffset = halfOffset;
    }

    public void setWheelCount(int wheelCount) {
        this.wheelCount = wheelCount;
    }

    public void setWheelTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setParentViewWidth(int parentViewWidth) {
        this.parentViewWidth = parentViewWidth;
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the wheel; null or empty input
     * leaves only padding rows. Example: halfOffset 1 and [A, B, C] become ["", A, B, C, ""] with
     * selectedIndex 1, which is A. The scroll position is not reset here.
     */
    public void setData(List<WheelItem> m) {
        if (m == null || m.isEmpty()) {
            m = new ArrayList<>();
        }

        List<WheelItem> dst = new ArrayList<>();
        dst.addAll(m);

        // Each pass inserts one blank at the front and one at the end, giving halfOffset blanks on
        // each side.
        for (int i = 0; i < halfOffset; i++) {
            dst.add(0, paddingItem);
            dst.add(paddingItem);
        }

        this.selectedIndex = halfOffset;
        this.items = dst;
        populateViews();
    }

    private void populateViews() {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }

        if (this.container != null) {
            this.container.removeAllViews();
            this.visibleCount = halfOffset * 2 + 1; // 上下各halfOffset个条目加上选中的条目
            int n = items.size();
            for (int i = 0; i < n; i++) {
                WheelItem entry = this.items.get(i);
                if (entry == null) {
                    continue;
                }

                TextView view = createItemView(entry.title, i);
                if (view != null) {
                    this.container.addView(view);
                }
            }
        }
    }

    private TextView createItemView(String title, int position) {
        TextView item = new TextView(context);
        // Fixed text width from a dimension resource, centred horizontally within the column.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.wheel_item_text_max_width), itemHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        item.setLayoutParams(layoutParams);
        item.setSingleLine(true);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setItemText(item, title);
        // Padding rows get no click listener, so tapping them changes nothing.
        if (!TextUtils.isEmpty(title)) {
            item.setOnClickListener(new ItemClickListener(position));
        }
        item.setGravity(Gravity.CENTER);
        // Re-applied for every item: the column and the wheel are both visibleCount rows tall,
        // e.g. halfOffset 1 and itemHeight 48 px give 144 px, and the wheel is parentViewWidth /
        // wheelCount wide.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
        this.setLayoutParams(new LinearLayout.LayoutParams(parentViewWidth / wheelCount, itemHeight * visibleCount));
        return item;
    }

    private void setItemText(TextView view, String text) {
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // WHEELORDER.FIRST, SECOND and THIRD append the year, month and day unit. Any other value,
        // including WHEELORDER.FORTH, shows the bare title.
        if (showUnit) {
            if (this.wheelOrder == WHEELORDER.FIRST) {
                text += yearUnit;
            } else if (this.wheelOrder == WHEELORDER.SECOND) {
                text += monthUnit;
            } else if (this.wheelOrder == WHEELORDER.THIRD) {
                text += dayUnit;
            }
        }

        view.setText(text);
    }

    /**
     * Colours the row nearest the middle slot for scroll offset y, rounding a remainder above half
     * a row down to the next row. Example with itemHeight 100 and halfOffset 1: y 160 gives
     * position 1 and remainder 60 > 50, so child 3 is highlighted; y 130 highlights child 2.
     * selectedIndex is not changed.
     */
    private void updateSelectedColor(int y) {
        if (container != null && container.getChildCount() > 0) {
            int start = y / itemHeight + halfOffset;
            int num = y % itemHeight;
            int position = y / itemHeight;
            if (num == 0) {
                start = position + halfOffset;
            } else if (num > itemHeight / 2) {
                start = position + halfOffset + 1;
            }
            int n = this.container.getChildCount();
            for (int i = 0; i < n; i++) {
                TextView item = (TextView) this.container.getChildAt(i);
                if (item == null) {
                    return;
                }
                if (start == i) {
                    item.setTextColor(selectedTextColor);
                } else {
                    item.setTextColor(normalTextColor);
                }
            }
        }
    }

    /**
     * Colours from selectedIndex rather than the scroll offset, for programmatic jumps where the
     * row is already known.
     */
    private void updateTextColors() {
        if (container == null || container.getChildCount() <= 0) {
            return;
        }
        int n = this.container.getChildCount();
        for (int i = 0; i < n; i++) {
            TextView item = (TextView) this.container.getChildAt(i);
            if (item == null) {
                return;
            }
            if (selectedIndex == i) {
                item.setTextColor(selectedTextColor);
            } else {
                item.setTextColor(normalTextColor);
            }
        }
    }

    private void setupBackground() {
        // View draws its background shifted by the scroll offset, so this line stays fixed on
        // screen at y = (halfOffset + 1) * itemHeight, the bottom edge of the middle slot, centred
        // horizontally.
        Drawable drawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                int width = getResources().getDimensionPixelSize(R.dimen.wheel_item_selected_width);
                int start = (getWidth() - width) / 2;
                int end = start + width;
                canvas.drawLine(start, (halfOffset + 1) * itemHeight, end, (halfOffset + 1) * itemHeight, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };
        this.setBackgroundDrawable(drawable);
    }

    /**
     * Holds the row's index in the padded list; onClick subtracts halfOffset to turn it back into
     * a real-item index for setselection.
     */
    class ItemClickListener implements OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            AopLog.autoLog(arg0);
            setselection(this.position - halfOffset, false, true);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSelected(selectedIndex - halfOffset, wheelOrder);
        }
    }

    /**
     * position counts real items from 0; scrolling to position * itemHeight puts it in the middle
     * slot because halfOffset padding rows sit above it. The work runs 20 ms later on the UI
     * thread. Silent calls recolour directly without notifying; other calls notify and leave
     * colouring to onScrollChanged.
     */
    public void setselection(final int position, final boolean silent, final boolean smooth) {
        this.selectedIndex = halfOffset + position;
        postDelayed(new Runnable() {
            public void run() {
                if (smooth) {
                    smoothScrollTo(0, position * itemHeight);
                } else {
                    scrollTo(0, position * itemHeight);
                }
                if (silent) {
                    updateTextColors();
                } else {
                    notifyListener();
                }
            }
        }, 20);
    }

    /**
     * Same as the silent, non-smooth form of the three-argument overload.
     */
    public void setselection(final int position) {
        this.selectedIndex = halfOffset + position;
        postDelayed(new Runnable() {
            public void run() {
                scrollTo(0, position * itemHeight);
                updateTextColors();
            }
        }, 20);
    }

    /**
     * Only the scroll offset is reset, in a posted runnable; the pending snap and any running
     * fling are cancelled now, and selectedIndex keeps its value.
     */
    public void resetWheel() {
        post(new Runnable() {
            public void run() {
                scrollTo(0, 0);
            }
        });

        removeCallbacks(scrollerTask);
        stopScroller();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Changes that are only horizontal need no recolouring.
        if (oldt == t) {
            return;
        }

        updateSelectedColor(t);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Polling starts only on finger lift, and because it repeats until scrollY stops changing,
        // it also waits out any fling that lift triggers.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private Runnable scrollerTask = new Runnable() {
        public void run() {
            // 如果y值没变化则说明已经停止了
            if (getScrollY() == lastScrollY) {
                final int y = lastScrollY;
                final int y0 = y % itemHeight;
                final int position = y / itemHeight;
                // Exactly on a row: if that row is already selected, no callback is sent, which
                // avoids duplicate reports.
                if (y0 == 0) {
                    int start = position + halfOffset;
                    if (start == selectedIndex) {
                        return;
                    }
                    selectedIndex = position + halfOffset;
                    notifyListener();
                } else if (y0 > (itemHeight / 2)) {
                    post(new Runnable() {
                        public void run() {
                            smoothScrollTo(0, lastScrollY - y0 + itemHeight);
                            selectedIndex = position + halfOffset + 1;
                            notifyListener();
                        }
                    });
                } else {
                    post(new Runnable() {
                        public void run() {
                            smoothScrollTo(0, lastScrollY - y0);
                            selectedIndex = position + halfOffset;
                            notifyListener();
                        }
                    });
                }
            } else {
                // 说明还在滑动
                lastScrollY = getScrollY();
                postDelayed(scrollerTask, 50);
            }
        }
    };

    @Override
    public void fling(int velocityY) {
        // Halving the velocity makes flings travel about half as far as a plain ScrollView's.
        super.fling(velocityY / 2);
    }

    public void startScrollerTask() {
        lastScrollY = this.getScrollY();
        postDelayed(scrollerTask, 50);
    }

    /**
     * Afterwards items and container are null, so populateViews and both colour updates return
     * without doing anything.
     */
    public void destory() {
        if (items != null) {
            items.clear();
            items = null;
        }

        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        removeCallbacks(scrollerTask);
    }

    @SuppressLint("NewApi")
    private void stopScroller() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            OverScroller scroller = getScroller();
            if (scroller != null) {
                scroller.forceFinished(true);
                scroller.abortAnimation();
            }
        }
    }

    /**
     * Reports true when the internal scroller cannot be read.
     */
    public boolean isFinished() {
        OverScroller scroller = getScroller();
        return scroller != null ? scroller.isFinished() : true;
    }

    // 通过反射获取ScrollView内部的滚动器
    private OverScroller getScroller() {
        try {
            // Any exception is printed and null is returned; both callers treat null as having no
            // scroller.
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            return (OverScroller) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only title is read by this class; id, superId and level are carried for callers.
     */
    public static class WheelItem {
        public int id;
        public int superId;
        public String title;
        public int level;

        public WheelItem(String _title) {
            this.title = _title;
        }

        public WheelItem(String _title, int _id) {
            this.title = _title;
            this.id = _id;
        }
    }

    public static final float WIDTH_SCALE = 0.75f;

    /**
     * Tags passed to setWheelOrder and echoed back in onSelected so callers can tell wheels apart;
     * FIRST, SECOND and THIRD also pick the unit suffix.
     */
    public static class WHEELORDER {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FORTH = 4;
    }

    public interface OnBTWheelViewSelectedListener {
        /**
         * index is the 0-based position among real items, excluding padding.
         */
        void onSelected(int index, int wheelOrder);
    }
}
