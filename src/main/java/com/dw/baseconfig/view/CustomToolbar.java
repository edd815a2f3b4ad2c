package com.dw.baseconfig.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dw.baseconfig.R;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.utils.ScreenUtils;

public class CustomToolbar extends Toolbar {

    private View centerView;
    private MonitorTextView titleView;
    /**
     * Holds the text as last passed on by setTitle, after truncation. getTitle returns this field
     * rather than the base toolbar's title.
     */
    private CharSequence title;
    /**
     * Left without an initialiser so a colour set while the base constructor runs is kept; the
     * default title colour is applied in the constructor body when none was set.
     */
    private int titleTextColor;
    /**
     * Becomes true whenever a colour is applied, including during base construction, so the
     * constructor's default colour does not override one from the style.
     */
    private boolean titleTextColorSet;
    private TextView rightTextView;
    @DrawableRes
    private int rightLeftImageRes = 0;
    @DrawableRes
    private int rightRightImageRes = 0;

    private int customPaddingBottom = 0;
    private TextView leftTextView;
    /**
     * This initialiser runs only after the base constructor returns. Until then the field is 0, so
     * a title view created during base construction starts with gravity 0.
     */
    private int titleGravity = Gravity.CENTER;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applies the default colour only if nothing set one earlier; this call also marks the
        // colour as set.
        if (!titleTextColorSet) {
            setTitleTextColor(getResources().getColor(R.color.textNormalColor));
        }
        // The base constructor may already have called setTitle, while titleGravity was still 0,
        // so the title view's gravity and layout params are reapplied now that the field holds its
        // initial value.
        if (titleView != null && titleView.getParent() != null) {
            titleView.setGravity(titleGravity);
            titleView.setLayoutParams(new LayoutParams(titleGravity));
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bottom padding is reset to the stored value before each measure, so any bottom padding
        // set another way is overwritten; the stored value defaults to 0.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getCustomPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    private int getCustomPaddingBottom() {
        return customPaddingBottom;
    }

    /**
     * Only stores the value, which takes effect at the next measure pass; no layout is requested
     * here.
     */
    public void setCustomBottom(int padding) {
        this.customPaddingBottom = padding;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Non-empty text creates the title view if needed and attaches it once. Empty or null text
        // detaches it but keeps the instance.
        if (!TextUtils.isEmpty(title)) {
            ensureTitleView();
            if (titleView.getParent() == null) {
                final LayoutParams lp = new LayoutParams(titleGravity);
                titleView.setGravity(titleGravity);
                addView(titleView, lp);
            }
        } else {
            if (titleView != null && titleView.getParent() != null) {
                removeView(titleView);
            }
        }
        // Once a title view exists, a null title returns early, so getTitle keeps the earlier
        // value. An empty title is stored and set on the detached view.
        if (titleView != null) {
            if (title == null) {
                return;
            }
            // Titles of 15 or more characters become their first 15 characters plus three middle
            // dots. A 20-character title is cut to 15 plus the dots, and a title of exactly 15
            // also gains the dots. The result is a plain String, so any styling spans are lost.
            if (title.length() >= 15) {
                title = title.subSequence(0, 15) + "\u00b7\u00b7\u00b7";
            }
            titleView.setBTText(title);
        }
        this.title = title;
    }

    /**
     * Affects only a title view attached later by setTitle; a title that is already attached keeps
     * its current gravity.
     */
    public void setTitleGravity(int gravity) {
        titleGravity = gravity;
    }

    /**
     * Null is ignored. The title view is detached so this view sits alone in the centre, but a
     * later non-empty setTitle attaches the title again beside it. A view that already has a
     * parent is recorded but not added.
     */
    public void setCenterView(View view) {
        if (view == null) {
            return;
        }
        if (titleView != null && titleView.getParent() != null) {
            removeView(titleView);
        }
        if (view.getParent() == null) {
            final LayoutParams lp = new LayoutParams(Gravity.CENTER);
            addView(view, lp);
        }
        centerView = view;
    }

    /**
     * A colour value of 0 is treated as unset here, so a new title view keeps its default colour
     * in that case.
     */
    private void ensureTitleView() {
        if (titleView == null) {
            final Context context = getContext();
            titleView = new MonitorTextView(context);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            if (titleTextColor != 0) {
                titleView.setTextColor(titleTextColor);
            }
        }
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        titleTextColor = color;
        titleTextColorSet = true;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * The base constructor sets an XML title colour through this overload; it is kept as the
     * title view's colour.
     */
    @Override
    public void setTitleTextColor(@NonNull ColorStateList color) {
        setTitleTextColor(color.getDefaultColor());
    }

    /**
     * Has no effect before the title view exists, and the appearance is not stored to apply later.
     */
    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        if (titleView != null) {
            titleView.setTextAppearance(context, resId);
        }
    }

    /**
     * Returns null until some title has caused the title view to be created.
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    /**
     * On first attachment the left view gets a 16dp start margin. Empty text detaches it, and a
     * detached view keeps its old text.
     */
    public CustomToolbar setLeftText(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            ensureLeftTextView();
            if (leftTextView.getParent() == null) {
                final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMarginStart(ScreenUtils.dp2px(getContext(), 16));
                lp.gravity = Gravity.START;
                leftTextView.setGravity(Gravity.START);
                leftTextView.setCompoundDrawablePadding(ScreenUtils.dp2px(getContext(), 2));
                leftTextView.setIncludeFontPadding(false);
                addView(leftTextView, lp);
            }
        } else {
            if (leftTextView != null && leftTextView.getParent() != null) {
                removeView(leftTextView);
            }
        }
        if (leftTextView != null) {
            if (charSequence == null) {
                return this;
            }
            leftTextView.setText(charSequence);
        }
        return this;
    }

    /**
     * Unlike setLeftText, this always creates and attaches the right view, even for empty or null
     * text. The end margin, in dp, is applied only on first attachment, so later calls with
     * another margin do not move the view. Null text keeps the previous text.
     */
    public CustomToolbar setRightText(CharSequence charSequence, int marginEnd) {
        ensureRightTextView();
        if (rightTextView.getParent() == null) {
            final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(ScreenUtils.dp2px(getContext(), marginEnd));
            lp.gravity = Gravity.END;
            rightTextView.setGravity(Gravity.END);
            rightTextView.setCompoundDrawablePadding(ScreenUtils.dp2px(getContext(), 2));
            rightTextView.setIncludeFontPadding(false);
            addView(rightTextView, lp);
        }
        if (rightTextView != null) {
            if (charSequence == null) {
                return this;
            }
            rightTextView.setText(charSequence);
        }
        return this;
    }

    /**
     * Same as the two-argument form, with a fixed 4dp end margin on first attachment.
     */
    public CustomToolbar setRightText(CharSequence charSequence) {
        ensureRightTextView();
        if (rightTextView.getParent() == null) {
            final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(ScreenUtils.dp2px(getContext(), 4));
            lp.gravity = Gravity.END;
            rightTextView.setGravity(Gravity.END);
            rightTextView.setCompoundDrawablePadding(ScreenUtils.dp2px(getContext(), 2));
            rightTextView.setIncludeFontPadding(false);
            addView(rightTextView, lp);
        }
        if (rightTextView != null) {
            if (charSequence == null) {
                return this;
            }
            rightTextView.setText(charSequence);
        }
        return this;
    }

    /**
     * Creates the view if needed but does not attach it; it appears only after setLeftText
     * attaches it.
     */
    public TextView getLeftText() {
        ensureLeftTextView();
        return leftTextView;
    }

    /**
     * Creates the right view without attaching it, so the styling setters below can work before
     * setRightText is called.
     */
    public TextView getRightText() {
        ensureRightTextView();
        return rightTextView;
    }

    /**
     * Does nothing until the right view exists; the colour is not stored for later.
     */
    public CustomToolbar setRightTextColor(int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * The size is taken in dp units, not sp, so it does not follow the user's font scale.
     */
    public CustomToolbar setRightTextSize(float size) {
        if (rightTextView != null) {
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        return this;
    }

    public CustomToolbar setRightTextBackground(@DrawableRes int res) {
        if (rightTextView != null) {
            rightTextView.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * Each image id is stored, so setting one side keeps the other side's image. If the right view
     * does not exist yet, nothing is drawn, and the stored ids are not applied when
     * ensureRightTextView creates it.
     */
    public CustomToolbar setRightTextLeftImage(@DrawableRes int res) {
        rightLeftImageRes = res;
        if (rightTextView != null) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, rightRightImageRes, 0);
        }
        return this;
    }

    public CustomToolbar setRightTextRightImage(@DrawableRes int res) {
        rightRightImageRes = res;
        if (rightTextView != null) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(rightLeftImageRes, 0, res, 0);
        }
        return this;
    }

    /**
     * Silently ignored before the right view exists, so call setRightText or getRightText first.
     */
    public CustomToolbar setRightClickListener(View.OnClickListener clickListener) {
        if (rightTextView != null) {
            rightTextView.setOnClickListener(clickListener);
        }
        return this;
    }

    private void ensureLeftTextView() {
        if (leftTextView == null) {
            final Context context = getContext();
            leftTextView = new TextView(context);
            leftTextView.setSingleLine();
            leftTextView.setEllipsize(TextUtils.TruncateAt.END);
            leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    private void ensureRightTextView() {
        if (rightTextView == null) {
            final Context context = getContext();
            rightTextView = new TextView(context);
            rightTextView.setSingleLine();
            rightTextView.setEllipsize(TextUtils.TruncateAt.END);
            // New right views start black with the platform's default text size, unlike the left
            // view's fixed 15dp size.
            rightTextView.setTextColor(Color.BLACK);
        }
    }
}
