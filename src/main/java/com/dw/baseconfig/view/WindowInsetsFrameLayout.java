/*
 * Frame layout that hands the window insets to each of its children and records the first positive
 * top system inset in the shared WindowInfo singleton. Adding a child requests a new inset pass,
 * so views added later also receive the insets.
 */
package com.dw.baseconfig.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.dw.baseconfig.utils.WindowInfo;

public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // 分发给所有子View
        for (int i = 0, count = getChildCount(); i < count; i++) {
            // Each child gets the same insets object, whatever earlier children consume, since
            // their return values are ignored.
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        // 首次获取到[上边距]时记录下来
        if (insets.getSystemWindowInsetTop() > 0) {
            // A stored top of 0 counts as not yet recorded, so only the first positive top inset
            // is kept and later values are not stored.
            if (WindowInfo.getInstance().getWindowTop() == 0) {
                WindowInfo.getInstance().setWindowTop(insets.getSystemWindowInsetTop());
            }
        }
        // Returned unchanged, so the parent gets the insets it passed in.
        return insets;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
