/*
 * Shows a row of dot images, one per page: the current page uses a focus drawable and the others
 * an unfocus drawable. The layout itself is the container, but it is assigned only in
 * onFinishInflate. setPageCount therefore needs an inflated instance before it rebuilds the dots.
 * setCurrentPage then swaps the drawables on the existing dots.
 */
package com.dw.baseconfig.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dw.baseconfig.R;
import com.dw.baseconfig.utils.BTLog;

public class Indicator extends LinearLayout {

	private ViewGroup container;
	private int pageCount = 0;
	private int focusResId = R.drawable.indicator_dot_focused;
    private int unfocusResId = R.drawable.indicator_dot_unfocused;
    private int currentPage = 0;

	public Indicator(Context context) {
		super(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ids of zero or less keep the stored drawables. Every dot except the first gets a left margin
	 * of marginMod pixels. For example, 3 pages with marginMod 10 give dot, 10 px gap, dot, 10 px
	 * gap, dot.
	 */
	public void setPageCount(int pageCount, int focusResId, int unfocusResId, int marginMod) {
		this.pageCount = pageCount;
		if (focusResId > 0) {
			this.focusResId = focusResId;
		}
        if (unfocusResId > 0) {
            this.unfocusResId = unfocusResId;
        }
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.leftMargin = marginMod;
		if(container != null){
			container.removeAllViews();
		}
		// A rebuild always focuses the first dot, but currentPage keeps its old value.
		for (int i = 0; i < this.pageCount; i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The first dot is drawn from the stored focus drawable, the others from the stored
			// unfocus drawable.
			if (i == 0) {
				view.setImageResource(this.focusResId);
                container.addView(view, params1);
			} else {
				view.setImageResource(this.unfocusResId);
                container.addView(view, params2);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
            container = this;
        } catch (Resources.NotFoundException e) {

            BTLog.e("beautyfit", "Can't find necessary layout elements for Indicator");
        }
	}

	/**
	 * The given drawables apply to this call only; the stored ids and currentPage are unchanged. A
	 * position outside the page range leaves every dot unfocused.
	 */
	public void setCurrentPage(int position, int newFocusResId, int newUnfocusResId) {
		for (int i=0; i<pageCount; i++) {
			ImageView iv = (ImageView) container.getChildAt(i);
			if (i==position) {
				iv.setImageResource(newFocusResId);
			} else {
				iv.setImageResource(newUnfocusResId);
			}

		}

	}

    public void setCurrentPage(int position) {
        // Stored so that setFocusResId can redraw the same page with the new drawables.
        currentPage = position;
        for (int i = 0; i < pageCount; i++) {
            ImageView iv = (ImageView) container.getChildAt(i);
            if (i == position) {
                iv.setImageResource(focusResId);
            } else {
                iv.setImageResource(unfocusResId);
            }

        }

    }

    /**
     * Replaces both stored drawables and redraws the dots at the remembered page.
     */
    public void setFocusResId(int FocusResId, int unfocusResId) {
        focusResId = FocusResId;
        this.unfocusResId = unfocusResId;
        setCurrentPage(currentPage);
    }

}
