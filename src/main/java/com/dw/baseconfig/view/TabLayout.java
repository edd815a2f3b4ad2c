/*
 * Horizontally scrolling strip of text tabs, each an inflated TabView inside one horizontal
 * LinearLayout, with one tab drawn as selected. Titles come from a list passed to the setTabs
 * methods or, after setupWithViewPager, from the pager adapter's page titles, rebuilt whenever the
 * adapter reports a change. Each build clears the container and measures all titles: spare width
 * is spread as padding when they fit, and the strip switches to wrap-content scrolling when they
 * overflow. Clicks, pager page changes and the setTabs methods all change the selection through
 * selectTab, which scrolls the tab into view and notifies the listener, which in pager mode moves
 * the pager.
 */
package com.dw.baseconfig.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dw.baseconfig.R;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.btime.module.qbb_fun.utils.BTScreenUtils;
import com.dw.core.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private ArrayList<String> tabTitles;
    /**
     * Text sizes in pixels and colors from XML attributes; every TabView built gets its own copies
     * of them.
     */
    private float unselectedTextSize;
    private float selectedTextSize;
    private int unselectedTextColor;
    private int selectedTextColor;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * -1 means nothing selected yet; selectTab deselects the old tab only when this is a valid
     * child index.
     */
    private int selectedIndex = -1;     // 当前选中index
    /**
     * Negative lets tabs wrap their content; zero or more gives every tab that fixed width.
     */
    private int tabMinWidth = -1;
    /**
     * A value of 1 makes each built tab call hideTipIfGone; only the two-argument setTabs sets it,
     * and later builds keep it.
     */
    private int tabMode = -1;
    /**
     * Guard against nested selectTab calls; see selectTab.
     */
    private boolean selectingTab;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver adapterObserver;
    private TabLayoutOnPageChangeListener pageChangeListener;
    /**
     * From the need_line attribute, default true; when false no tab shows its underline, selected
     * or not.
     */
    private boolean needLine = true;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectingTab = false;

        // Missing attributes fall back to 20 px and 30 px text and gray and red colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        unselectedTextSize = typedArray.getDimensionPixelOffset(R.styleable.TabLayout_unselected_txt_size, 20);
        selectedTextSize = typedArray.getDimensionPixelOffset(R.styleable.TabLayout_selected_txt_size, 30);
        unselectedTextColor = typedArray.getColor(R.styleable.TabLayout_unselected_txt_color, Color.GRAY);
        selectedTextColor = typedArray.getColor(R.styleable.TabLayout_selected_txt_color, Color.RED);
        needLine = typedArray.getBoolean(R.styleable.TabLayout_need_line,true);
        typedArray.recycle();

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        // The container is the scroll view's only child; buildTabs later switches its width
        // between MATCH_PARENT and WRAP_CONTENT.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabTitles = new ArrayList<>();
    }

    /**
     * Replaces all tabs with the given titles and selects the first. The list is kept by
     * reference, not copied, until the next clearTabs replaces it.
     */
    public void setTabs(ArrayList<String> strings, int showModel) {
        tabMode = showModel;
        clearTabs();
        tabTitles = strings;
        buildTabs();
        selectTab(0);
    }

    /**
     * Same as the two-argument version but keeps the current tabMode.
     */
    public void setTabs(ArrayList<String> strings) {
        clearTabs();
        tabTitles = strings;
        buildTabs();
        selectTab(0);
    }

    /**
     * Negative indexes are clamped to 0, so -1 selects the first tab.
     */
    public void setTabsWithInit(ArrayList<String> strings, int index) {
        clearTabs();
        tabTitles = strings;
        buildTabs();
        selectTab(index < 0 ? 0 : index);
    }

    /**
     * Only stores the index; views change at the next build, where the tab at this position is
     * drawn selected.
     */
    public void setSelected(int position) {
        selectedIndex = position;
    }

    /**
     * 将TabLayout与ViewPager关联起来
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // Stored before the null check, so passing null clears the pager reference that
        // refreshTabs reads.
        this.viewPager = viewPager;
        if (this.viewPager == null) return;
        PagerAdapter adapter = viewPager.getAdapter();
        // Takes titles from the adapter and registers an observer, so later notifyDataSetChanged
        // calls rebuild the tabs.
        setAdapter(adapter, true);
        // 设置当前选择监听
        setOnTabSelectedListener(new ViewPagerOnTabSelectedListener(this.viewPager));
        // 设置viewPager监听
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        // One listener object is reused; removing it from this pager first keeps it from being
        // added twice when the same pager is set up again, and reset clears scroll state left from
        // earlier use.
        if (null == pageChangeListener) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        pageChangeListener.reset();
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Stops observing the previous adapter before switching, so only the current adapter's changes
     * reach refreshTabs; one observer object is reused across adapters.
     */
    private void setAdapter(@Nullable PagerAdapter adapter, boolean addObserver) {
        if (pagerAdapter != null && adapterObserver != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (addObserver && adapter != null) {
            if (adapterObserver == null) {
                adapterObserver = new PageDataObserver();
            }
            adapter.registerDataSetObserver(adapterObserver);
        }
        refreshTabs();
    }

    /**
     * Rebuilds titles from the adapter's page count and page titles, then, with a pager attached,
     * selects its current page if that differs from the selection. With no adapter the strip is
     * left empty.
     */
    private void refreshTabs() {
        clearTabs();
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null page title is shown as an empty tab title.
                CharSequence pageTitle = pagerAdapter.getPageTitle(i);
                tabTitles.add(pageTitle == null ? "" : pageTitle.toString());
            }
            buildTabs();
            if (viewPager != null && tabTitles.size() > 0) {
                int curItem = viewPager.getCurrentItem();
                // E.g. with the pager on page 2 of 4 and tab 0 selected, tab 2 becomes selected;
                // the size check skips a current item past the new title count.
                if (curItem != getSelected() && curItem < tabTitles.size()) {
                    selectTab(curItem);
                }
            }
        } else {
            clearTabs();
        }
    }

    public void setTabMinWidth(int width) {
        tabMinWidth = width;
    }

    /**
     * Sets the badge count on the tab at position; positions outside 0 to childCount - 1 are
     * ignored.
     */
    public void setTip(int position, long count) {
        if (null != tabContainer) {
            if (tabContainer.getChildCount() > position && position >= 0) {
                TabView tabView = (TabView) tabContainer.getChildAt(position);
                if (null != tabView) {
                    tabView.setTip(count);
                }
            }
        }
    }

    /**
     * 删除TabView后，重新设置TabView
     *
     * @param allDelete  删除全部的标识
     * @param tabContent 删除后重新设置Tab的标题列表
     */
    public void deletedTab(boolean allDelete, ArrayList<String> tabContent) {
        // Copies the list so the caller's list is left untouched.
        ArrayList<String> strings = new ArrayList<String>();
        if (!tabContent.isEmpty()) {
            for (String content : tabContent) {
                strings.add(content);
            }
        }
        // With allDelete the tabs are replaced by the copy unless it is empty, in which case
        // nothing changes. Otherwise, when tabs exist and the copy has more than three titles, the
        // entry at index 3 is dropped and the rest rebuilt, e.g. five titles become four. Either
        // rebuild selects tab 0.
        if (allDelete) {
            if (!tabContent.isEmpty()) {
                setTabs(strings);
            }
        } else {
            if (!tabTitles.isEmpty() && !strings.isEmpty() && strings.size()>3) {
                strings.remove(3);
                setTabs(strings);
            }
        }
    }

    /**
     * Works in two passes: the first only measures throwaway TabViews to sum the title widths, the
     * second creates the real tabs, sizes them and adds them to the container. Does nothing for a
     * null or empty title list.
     */
    private void buildTabs() {
        if (null != tabTitles && !tabTitles.isEmpty()) {
            int titlesWidth = 0;
            int maxLenth = 0;
            final int screenWidth = BTScreenUtils.getScreenWidth(getContext());
            for (int i = 0; i < tabTitles.size(); i++) { // 计算tabview 宽度
                TabView tabView = new TabView(getContext());
                String s = tabTitles.get(i);
                tabView.setTitle(s);
                if (s != null && s.length() > maxLenth) {
                    maxLenth = s.length();
                }
                if (tabMode == 1) {
                    tabView.hideTipIfGone();
                }
                tabView.setSelectedTextSize(selectedTextSize);
                tabView.setUnselectedTextSize(unselectedTextSize);
                tabView.setSelected(false);
                // Measured unselected and bounded by the screen width both ways, so the sum is the
                // width of all titles at the small text size.
                tabView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST));
                titlesWidth += tabView.getMeasuredWidth();
            }

            // Adds room for text growing when selected: half the size difference per character of
            // the longest title. E.g. titles measuring 300 px in all, sizes 30 and 20, longest
            // title 4 characters: 300 + 5 × 4 = 320.
            int totalTabWidth = (int) (titlesWidth + (selectedTextSize - unselectedTextSize) / 2.0f * maxLenth); // 最大的tab字数，并且所有tab的宽度
            TabView tmpView = new TabView(getContext());
            int currWidth = getMeasuredWidth();
            // Before the first layout the view has no measured width, so the screen width stands
            // in.
            if (currWidth == 0) {
                currWidth = BTScreenUtils.getScreenWidth(getContext());
            }
            int restWidth = currWidth - totalTabWidth;
            // Spare width is cut into one share more than there are tabs, and half a share pads
            // each side. Continuing the example on a 1080 px view with three tabs: rest 760, share
            // 760 / 4 = 190, padding 95 left and right.
            int paddingWidth = Math.max(0, restWidth) / (tabTitles.size() + 1);
            setPadding(paddingWidth / 2, 0, paddingWidth / 2, 0);
            // Extra width per tab: (760 - 190) / 3 = 190 in the example; it is applied only when
            // the titles fit.
            int itemTriWidth = (restWidth - paddingWidth) / tabTitles.size();
            boolean hasOverflow = totalTabWidth > currWidth;
            for (int i = 0; i < tabTitles.size(); i++) { // measure计算tabview 宽度
                TabView tabView = new TabView(getContext());
                tabView.setTitle(tabTitles.get(i));
                tabView.position = i;
                tabView.owner = this;

                if (tabMode == 1) {
                    tabView.hideTipIfGone();
                }
                tabView.setSelectedTextColor(selectedTextColor);
                tabView.setUnselectedTextColor(unselectedTextColor);
                tabView.setSelectedTextSize(selectedTextSize);
                tabView.setUnselectedTextSize(unselectedTextSize);
                tabView.setSelected(false);
                tabView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST));
                LinearLayout.LayoutParams layoutParams;
                // A fixed tabMinWidth gives every tab that width and leaves the inner container at
                // its inflated width.
                if (tabMinWidth >= 0) {
                    layoutParams = new LinearLayout.LayoutParams(tabMinWidth, LayoutParams.MATCH_PARENT);
                    tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    tabContainer.setGravity(Gravity.CENTER_VERTICAL);
                    // Fitting titles get their measured width plus the spare share; overflowing
                    // titles get 8 dp on each side instead, and the strip scrolls.
                    if (totalTabWidth <= currWidth) {
                        tabView.setContainerWidth(itemTriWidth + tabView.getMeasuredWidth());
                    } else {
                        tabView.setContainerWidth(ScreenUtils.dp2px(getContext(),8.0f) + ScreenUtils.dp2px(getContext(),8.0f) + tabView.getMeasuredWidth());
                    }
                }
                tabContainer.addView(tabView, layoutParams);
                // Lets an index stored with setSelected show as selected as soon as the tab is
                // built.
                if (selectedIndex == i) {
                    tabView.setSelected(true);
                }
            }
            // On overflow, fill-viewport is turned off and the container wraps its content so the
            // strip can scroll; otherwise the container stretches to the view's width.
            if (hasOverflow) {
                setFillViewport(false);

                ViewGroup.LayoutParams params = tabContainer.getLayoutParams();
                // 宽度自适应
                if (null != params) {
                    params.width = LayoutParams.WRAP_CONTENT;
                    tabContainer.setLayoutParams(params);
                }
            } else {
                setFillViewport(true);
                ViewGroup.LayoutParams params = tabContainer.getLayoutParams();
                // 宽度占满父控件
                if (null != params) {
                    params.width = LayoutParams.MATCH_PARENT;
                    tabContainer.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * tab选择
     *
     * @param index 下标值
     */
    public void selectTab(int index) {
        // Returns while a selection is in progress: with a pager, the listener calls
        // setCurrentItem, whose onPageSelected calls back here before selectedIndex is updated,
        // and this guard ends that nested call.
        if (selectingTab) {
            return;
        }
        selectingTab = true;
        // Deselects the previous tab only when the stored index is a valid child; the initial -1
        // skips this.
        if (getSelected() >= 0 && getSelected() < tabContainer.getChildCount()) {
            TabView currentTab = (TabView) tabContainer.getChildAt(getSelected());
            currentTab.setSelected(false);
        }

        TabView newTab = (TabView) tabContainer.getChildAt(index);
        // Scrolls just far enough to bring the new tab inside the padded visible area. E.g.
        // scrollX 200, left padding 40, tab left 150: scroll by 150 - 200 - 40 = -90, so the tab's
        // left edge lands on the padding.
        if (newTab.getLeft() - getScrollX() < getPaddingLeft()) {
            smoothScrollBy(newTab.getLeft() - getScrollX() - getPaddingLeft(), 0);
        } else if (newTab.getRight() - getScrollX() > getWidth() - getPaddingRight()) {
            smoothScrollBy(newTab.getRight() - getScrollX() - getWidth() + getPaddingRight(), 0);
        }
        newTab.setSelected(true);
        if (tabSelectedListener != null) {
            // Selecting the tab already selected reports a reselect instead; selectedIndex is
            // updated only after the callback, so the listener still sees the old value through
            // getSelected.
            if (selectedIndex == index) {
                tabSelectedListener.onTabReselected(selectedIndex);
            } else {
                tabSelectedListener.onTabSelected(index);
            }
        }
        selectedIndex = index;
        selectingTab = false;

    }

    /**
     * 清除所有的内容
     */
    private void clearTabs() {
        tabContainer.removeAllViews();
        // tabTitles may be a list passed in by the caller, so it is replaced rather than cleared.
        tabTitles = new ArrayList<>();
    }

    public int getSelected() {
        return selectedIndex;
    }

    /**
     * 设置 TabLayout 的回调函数，用于监听当前 selected 下标
     *
     * @param tabSelectedListener
     */
    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Installed by setupWithViewPager in place of any earlier listener; moves the pager to the
     * tapped tab's page without the smooth-scroll animation and ignores reselects.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {

        private ViewPager viewPager;

        ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(int position) {
            if (viewPager != null) {
                viewPager.setCurrentItem(position, false);
            }
        }

        @Override
        public void onTabReselected(int position) {

        }
    }

    /**
     * A data change and an invalidation both rebuild the tabs from the adapter.
     */
    class PageDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            refreshTabs();
        }

        @Override
        public void onInvalidated() {
            refreshTabs();
        }

    }

    /**
     * Mirrors pager page changes into the tab strip. It holds the TabLayout weakly, so once the
     * layout is garbage-collected, callbacks do nothing.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final WeakReference<TabLayout> tabLayoutRef;
        private int scrollState;
        private int lastScrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING || lastScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                boolean updateIndicator = !(scrollState == ViewPager.SCROLL_STATE_SETTLING) || lastScrollState != ViewPager.SCROLL_STATE_IDLE;


            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            // Skips the call when that tab is already selected, e.g. after a tap on the tab moved
            // the pager.
            if (tabLayout != null && tabLayout.getSelected() != position) {
                tabLayout.selectTab(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Keeps the previous and current scroll state; reset sets both to idle when the
            // listener is attached.
            lastScrollState = scrollState;
            scrollState = state;
        }

        private void reset() {
            scrollState = ViewPager.SCROLL_STATE_IDLE;
            lastScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    /**
     * One tab: an inflated layout with a container, title text, underline and badge. As an inner
     * class it reads the outer needLine; buildTabs sets position and owner so a click can select
     * the tab.
     */
    class TabView extends FrameLayout {

        public int position;
        public TabLayout owner;
        public boolean selected = false;
        private View container;
        private TextView titleView;
        private View lineView;
        private TextView tipView;

        private float unselectedTextSize;
        private float selectedTextSize;
        private int unselectedTextColor;
        private int selectedTextColor;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setClickable(true);
            View view = LayoutInflater.from(context).inflate(R.layout.tablayout_tab_view, this, true);
            container = view.findViewById(R.id.tab_layout);
            titleView = view.findViewById(R.id.tv_tabview);
            lineView = view.findViewById(R.id.img_line_tabview);
            tipView = view.findViewById(R.id.tv_tabtip);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLines(1);
            // Without needLine the underline starts invisible, and setSelected never shows it.
            if (!needLine){
                BTViewUtils.setViewInVisible(lineView);
            }
        }

        /**
         * Selects this tab through its owner before the normal click handling runs; a tab with no
         * owner set, like the measuring ones in buildTabs, only does the normal handling.
         */
        @Override
        public boolean performClick() {
            if (owner != null) {
                owner.selectTab(position);
            }
            return super.performClick();
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        /**
         * Swaps text size, color and underline visibility. Sizes are applied in pixels because
         * they were read as pixel dimensions.
         */
        @Override
        public void setSelected(boolean selected) {
            if (null == titleView) {
                return;
            }
            if (selected) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);
                titleView.setTextColor(selectedTextColor);
                if (needLine){
                    BTViewUtils.setViewVisible(lineView);
                }
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,unselectedTextSize);
                titleView.setTextColor(unselectedTextColor);
                BTViewUtils.setViewInVisible(lineView);
            }

        }

        public void setTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        public void setUnselectedTextSize(float unselectedTextSize) {
            this.unselectedTextSize = unselectedTextSize;
        }

        public void setSelectedTextSize(float selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
        }

        public void setUnselectedTextColor(int unselectedTextColor) {
            this.unselectedTextColor = unselectedTextColor;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        /**
         * 提示控件为GONE时，保持隐藏
         */
        public void hideTipIfGone() {
            if (tipView.getVisibility() == View.GONE) {
                BTViewUtils.setViewGone(tipView);
            }
        }

        public void setTip(long tip) {
            if (null != tipView) {
                // E.g. 5 shows "5", 250 shows "99+", and 0 or a negative count hides the badge.
                if (tip > 0 && tip < 99) {
                    //小于99以内，设置数目
                    BTViewUtils.setViewVisible(tipView);
                    String tipTxt = String.valueOf(tip);
                    if (!tipTxt.isEmpty()) {
                        tipView.setText(tipTxt);
                    }
                } else if (tip > 99) {
                    //大于99，设置99+
                    BTViewUtils.setViewVisible(tipView);
                    tipView.setText("99+");
                } else {
                    //都不符合，直接设置隐藏
                    BTViewUtils.setViewGone(tipView);
                }
            }
        }

        /**
         * 手动设置 container 的宽度，用于 TabLayout 大小自适应
         *
         * @param width
         */
        public void setContainerWidth(int width) {
            // Resizes the inner container, not the TabView; the tab is added with WRAP_CONTENT
            // width, so it follows that width.
            if (null != container) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                if (null != params) {
                    params.width = width;
                    container.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Called from selectTab after the new tab is drawn selected.
     */
    public interface OnTabSelectedListener {
        /**
         * tab切换
         *
         * @param index 下标值
         */
        void onTabSelected(int index);

        /**
         * tab重新被选中
         *
         * @param index 下标值
         */
        void onTabReselected(int index);
    }

}
