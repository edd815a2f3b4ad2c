/*
 * A RelativeLayout title bar that inflates a fixed layout with a centre title and one container on
 * each side. The constructors run init, which reads the XML attributes, sizes and attaches the
 * inflated root, then calls findViews to wire the click handling and build the starting side items
 * from type codes. Each side keeps a type code: -1 means none, 0 text, 1 image, 2 button, and 3
 * text with an icon. After an item is set up or added, only the reference for that type is
 * non-null. The add methods append a new view and never clear the container, so call removeLeft or
 * removeRight before replacing an item. Taps on the bar go through a GestureDetector: a confirmed
 * single tap calls the title click listener, and a double tap calls the double-click listener.
 */
package com.dw.btime.module.uiframe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.utils.ScreenUtils;
import com.dw.core.utils.ViewUtils;

public class TitleBarV1 extends RelativeLayout{
    private View rootView;
    private MonitorTextView titleText;
    private ViewGroup leftLayout;
    private ViewGroup rightLayout;

    /**
     * Gets every touch event on the bar through the touch listener set in findViews, and tells
     * single taps apart from double taps.
     */
    private GestureDetector gestureDetector;
    private OnClickTitleListener clickListener;
    private OnDoubleClickTitleListener doubleClickListener;
    private OnLeftItemClickListener leftItemClickListener;
    private OnRightItemClickListener rightItemClickListener;

    /**
     * Set to 12dp in pixels in init. Text items use it as outer padding and buttons use it as
     * outer margin.
     */
    private int padding;

    /**
     * Side item type codes: -1 none, 0 text, 1 image, 2 button, 3 text with an icon. They are read
     * from XML and changed by the add and remove methods.
     */
    private int leftType = -1;
    private int rightType = -1;
    /**
     * Values read from XML for the left side. A resource id of 0 or less, or a colour of exactly
     * 0, counts as unset, and setupLeftItem then skips the matching setter.
     */
    private int leftTextRes;
    private int leftTextColor;
    private int leftImageRes;
    private int leftButtonBgRes;
    private int leftButtonTextColor;

    private int rightTextRes;
    private int rightTextColor;
    private int rightImageRes;
    private int rightButtonBgRes;
    private int rightButtonTextColor;

    /**
     * These point at the item most recently built for each side. The other two references of that
     * side are nulled whenever one is built.
     */
    private MonitorTextView leftText;
    private ImageView leftImage;
    private Button leftButton;

    private MonitorTextView rightText;
    private ImageView rightImage;
    private Button rightButton;

    private ImageView btLine;

    public TitleBarV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBarV1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        padding = ScreenUtils.dp2px(getContext(), 12);
        // onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap,
        // so a double tap never also triggers the single-click listener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClickTitle(TitleBarV1.this);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        // Every attribute is copied into a field or local before recycle, because the TypedArray
        // must not be read after it is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarV1);
        leftType = typedArray.getInt(R.styleable.TitleBarV1_left, -1);
        rightType = typedArray.getInt(R.styleable.TitleBarV1_right, -1);
        leftTextRes = typedArray.getResourceId(R.styleable.TitleBarV1_left_text, 0);
        leftTextColor = typedArray.getColor(R.styleable.TitleBarV1_left_text_color, 0);
        leftImageRes = typedArray.getResourceId(R.styleable.TitleBarV1_left_image, 0);
        leftButtonBgRes = typedArray.getResourceId(R.styleable.TitleBarV1_left_button_bg, 0);
        leftButtonTextColor = typedArray.getColor(R.styleable.TitleBarV1_left_button_text_color, 0);
        rightTextRes = typedArray.getResourceId(R.styleable.TitleBarV1_right_text, 0);
        rightTextColor = typedArray.getColor(R.styleable.TitleBarV1_right_text_color, 0);
        rightImageRes = typedArray.getResourceId(R.styleable.TitleBarV1_right_image, 0);
        rightButtonBgRes = typedArray.getResourceId(R.styleable.TitleBarV1_right_button_bg, 0);
        rightButtonTextColor = typedArray.getColor(R.styleable.TitleBarV1_right_button_text_color, 0);
        String titleTextStr = typedArray.getString(R.styleable.TitleBarV1_title);
        // The title colour falls back to opaque black when the attribute is absent.
        int titleTextColor = typedArray.getColor(R.styleable.TitleBarV1_title_color, 0xFF000000);
        boolean immersive = typedArray.getBoolean(R.styleable.TitleBarV1_immersive, false);
        typedArray.recycle();

        // attachToRoot is false so that addView below can attach the root with LayoutParams built
        // here.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bt_title_bar_v1, this, false);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        // In immersive mode the bar grows by the status bar height, or by the notch height when
        // that is larger, but the top padding grows only by the status bar height. For example,
        // with a base of 100px, a 60px status bar and an 80px notch, the height becomes 180 and
        // the top padding grows by 60.
        if(immersive) {
            int statusHeight = ScreenUtils.getStatusBarHeight(context);
            if (NotchUtils.hasNotchInScreen(context)) {
                //有刘海，取大的那一个
                int statusBarHeight = Math.max(statusHeight, NotchUtils.getNotchHeight(context));
                titleHeight += statusBarHeight;
            } else {
                titleHeight += statusHeight;
            }
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        // Full width at the computed height, pinned to the top of this layout.
        LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        rootLp.addRule(ALIGN_PARENT_TOP);
        addView(rootView, rootLp);

        // Must run after the attribute fields are filled, because setupItems builds the side items
        // from them.
        findViews();
        setTitleText(titleTextStr);
        setTitleTextColor(titleTextColor);
    }

    private void findViews() {
        titleText = rootView.findViewById(R.id.title_bar_title);

        // The listener is set on the bar itself. Every event goes to the detector, and the
        // detector's return value decides whether the event is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // This is reached through performClick in the single-tap callback. The view passed on is
        // this title bar.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickTitle(v);
                }
            }
        });

        // The listener is on the whole container, so it receives the container view rather than
        // the child item that was tapped.
        leftLayout = rootView.findViewById(R.id.title_bar_left);
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftItemClickListener != null) {
                    leftItemClickListener.onLeftItemClick(v);
                }
            }
        });

        rightLayout = rootView.findViewById(R.id.title_bar_right);
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightItemClickListener != null) {
                    rightItemClickListener.onRightItemClick(v);
                }
            }
        });

        // Kept only so callers can reach it through getBtLine.
        btLine = rootView.findViewById(R.id.bt_line);;

        setupItems();
    }

    private void setupItems() {
        // With neither side configured in XML there is nothing to build. Otherwise each setup
        // method does nothing for a side whose code is -1 or unknown.
        if (leftType == -1 && rightType == -1) {
            return;
        }
        setupLeftItem();
        setupRightItem();
    }

    /**
     * Builds the left item from the XML fields. Text and button items reuse leftTextRes, so one
     * text attribute serves both types.
     */
    private void setupLeftItem() {
        if (leftType == 0) {
            leftText = createTextItem(leftLayout);
            setItemPadding(leftText, true);
            if (leftTextRes > 0) {
                leftText.setText(leftTextRes);
            }
            if (leftTextColor != 0) {
                leftText.setTextColor(leftTextColor);
            }

            leftImage = null;
            leftButton = null;
        } else if (leftType == 1) {
            // Image items get neither padding nor margin from this class.
            leftImage = createImageItem(leftLayout);
            if (leftImageRes > 0) {
                leftImage.setImageResource(leftImageRes);
            }

            leftText = null;
            leftButton = null;
        } else if (leftType == 2) {
            // Buttons get a margin instead of padding, so the gap sits outside the button's
            // background.
            leftButton = createButtonItem(leftLayout);
            setItemMargin(leftButton, true);
            if (leftTextRes > 0) {
                leftButton.setText(leftTextRes);
            }
            if (leftButtonBgRes > 0) {
                leftButton.setBackgroundResource(leftButtonBgRes);
            }
            if (leftButtonTextColor != 0) {
                leftButton.setTextColor(leftButtonTextColor);
            }

            leftImage = null;
            leftText = null;
        } else if (leftType == 3) {
            leftText = createTextItem(leftLayout);
            setItemPadding(leftText, true);
            if (leftTextRes > 0) {
                leftText.setText(leftTextRes);
            }
            if (leftTextColor != 0) {
                leftText.setTextColor(leftTextColor);
            }
            if (leftImageRes > 0) {
                // The icon is placed on the left (start) of the text, with its intrinsic size.
                leftText.setCompoundDrawablesWithIntrinsicBounds(leftImageRes, 0, 0, 0);
            }

            leftImage = null;
            leftButton = null;
        }
    }

    /**
     * Mirrors setupLeftItem for the right side. The spacing goes on the right edge, and type 3
     * puts the icon after the text.
     */
    private void setupRightItem() {
        if (rightType == 0) {
            rightText = createTextItem(rightLayout);
            setItemPadding(rightText, false);
            if (rightTextRes > 0) {
                rightText.setText(rightTextRes);
            }
            if (rightTextColor != 0) {
                rightText.setTextColor(rightTextColor);
            }

            rightImage = null;
            rightButton = null;
        } else if (rightType == 1) {
            rightImage = createImageItem(rightLayout);
            if (rightImageRes > 0) {
                rightImage.setImageResource(rightImageRes);
            }

            rightText = null;
            rightButton = null;
        } else if (rightType == 2) {
            rightButton = createButtonItem(rightLayout);
            setItemMargin(rightButton, false);
            if (rightTextRes > 0) {
                rightButton.setText(rightTextRes);
            }
            if (rightButtonBgRes > 0) {
                rightButton.setBackgroundResource(rightButtonBgRes);
            }
            if (rightButtonTextColor != 0) {
                rightButton.setTextColor(rightButtonTextColor);
            }

            rightText = null;
            rightImage = null;
        } else if (rightType == 3) {
            rightText = createTextItem(rightLayout);
            setItemPadding(rightText, false);
            if (rightTextRes > 0) {
                rightText.setText(rightTextRes);
            }
            if (rightTextColor != 0) {
                rightText.setTextColor(rightTextColor);
            }
            if (rightImageRes > 0) {
                rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImageRes, 0);
            }

            rightImage = null;
            rightButton = null;
        }
    }

    private void setItemPadding(View view, boolean isLeft) {
        if (view == null) return;

        // Only the outer edge gets spacing: the left padding for a left item and the right padding
        // for a right item. Every other edge is set to 0, which replaces any padding from the
        // inflated layout.
        view.setPadding(isLeft ? padding : 0, 0, isLeft ? 0 : padding, 0);
    }

    private void setItemMargin(View view, boolean isLeft) {
        if (view == null) return;

        // The cast requires the item's LayoutParams to be LinearLayout ones, so the side
        // containers must be LinearLayouts. Otherwise it throws ClassCastException. The null
        // branch supplies wrap-width, full-height params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        if (isLeft) {
            lp.leftMargin = padding;
        } else {
            lp.rightMargin = padding;
        }
        view.setLayoutParams(lp);
    }

    private MonitorTextView createTextItem(ViewGroup parent) {
        // Inflating against the parent gives the view LayoutParams from that container. It is then
        // added at the end, after any existing children.
        MonitorTextView textView = (MonitorTextView) LayoutInflater.from(getContext()).inflate(R.layout.title_bar_text, parent, false);
        parent.addView(textView);
        return textView;
    }

    private ImageView createImageItem(ViewGroup parent) {
        ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.title_bar_image, parent, false);
        parent.addView(imageView);
        return imageView;
    }

    private Button createButtonItem(ViewGroup parent) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.title_bar_button, parent, false);
        parent.addView(button);
        return button;
    }

    /**
     * Each of these listener fields is checked for null only when an event arrives, so a listener
     * can be set, replaced or cleared with null at any time.
     */
    public void setOnDoubleClickTitleListener(OnDoubleClickTitleListener onDoubleClickTitleListener) {
        this.doubleClickListener = onDoubleClickTitleListener;
    }

    public void setOnClickTitleListener(OnClickTitleListener onClickTitleListener) {
        this.clickListener = onClickTitleListener;
    }

    public void setOnLeftItemClickListener(OnLeftItemClickListener onLeftItemClickListener) {
        this.leftItemClickListener = onLeftItemClickListener;
    }

    public void setOnRightItemClickListener(OnRightItemClickListener onRightItemClickListener) {
        this.rightItemClickListener = onRightItemClickListener;
    }

    /**
     * Empties the container, including any custom items, and resets every left field to its unset
     * value. The left click listener is kept.
     */
    public void removeLeft() {
        if (leftLayout != null) {
            leftLayout.removeAllViews();
        }

        leftText = null;
        leftImage = null;
        leftButton = null;

        leftType = -1;
        leftTextRes = 0;
        leftTextColor = 0;
        leftImageRes = 0;
        leftButtonBgRes = 0;
        leftButtonTextColor = 0;
    }

    public void removeRight() {
        if (rightLayout != null) {
            rightLayout.removeAllViews();
        }

        rightText = null;
        rightImage = null;
        rightButton = null;

        rightType = -1;
        rightTextRes = 0;
        rightTextColor = 0;
        rightImageRes = 0;
        rightButtonBgRes = 0;
        rightButtonTextColor = 0;
    }
    public void hideRightLayout(){
        // GONE, so the right container takes no space while hidden.
        ViewUtils.setViewGone(rightLayout);
    }
    public void showRightLayout(){
        ViewUtils.setViewVisible(rightLayout);
    }
    /**
     * Unlike the XML path, the colour is always applied, so passing 0 makes the text fully
     * transparent. A textRes of 0 or less keeps the layout's default text.
     */
    public MonitorTextView addLeftText(int textRes, int color) {
        leftType = 0;
        leftText = createTextItem(leftLayout);
        setItemPadding(leftText, true);
        if (textRes > 0) {
            leftText.setText(textRes);
        }
        leftText.setTextColor(color);

        leftImage = null;
        leftButton = null;
        return leftText;
    }

    /**
     * A null or empty title keeps whatever text the inflated layout defines.
     */
    public MonitorTextView addLeftText(String title, int color) {
        leftType = 0;
        leftText = createTextItem(leftLayout);
        setItemPadding(leftText, true);
        if (!TextUtils.isEmpty(title)) {
            leftText.setText(title);
        }
        leftText.setTextColor(color);

        leftImage = null;
        leftButton = null;
        return leftText;
    }

    /**
     * An imageRes of 0 or less leaves the image with no resource set by this method.
     */
    public ImageView addLeftImage(int imageRes) {
        leftType = 1;
        leftImage = createImageItem(leftLayout);
        if (imageRes > 0) {
            leftImage.setImageResource(imageRes);
        }

        leftText = null;
        leftButton = null;
        return leftImage;
    }

    /**
     * This is null unless the latest left item is an image.
     */
    public ImageView getLeftImage() {
        return leftImage;
    }

    /**
     * Same as the XML button path, except that the text colour is always applied.
     */
    public Button addleftButton(int textRes, int bgRes, int textColor) {
        leftType = 2;
        leftButton = createButtonItem(leftLayout);
        setItemMargin(leftButton, true);
        if (textRes > 0) {
            leftButton.setText(textRes);
        }
        if (bgRes > 0) {
            leftButton.setBackgroundResource(bgRes);
        }
        leftButton.setTextColor(textColor);

        leftText = null;
        leftImage = null;
        return leftButton;
    }

    public Button addleftButton(String text, int bgRes, int textColor) {
        leftType = 2;
        leftButton = createButtonItem(leftLayout);
        setItemMargin(leftButton, true);
        if (!TextUtils.isEmpty(text)) {
            leftButton.setText(text);
        }
        if (bgRes > 0) {
            leftButton.setBackgroundResource(bgRes);
        }
        leftButton.setTextColor(textColor);

        leftText = null;
        leftImage = null;
        return leftButton;
    }

    /**
     * With no style arguments, the button gets the bg_title_bar_right background and white text,
     * the same defaults as addRightButton(String).
     */
    public Button addleftButton(String text) {
        leftType = 2;
        leftButton = createButtonItem(leftLayout);
        setItemMargin(leftButton, true);
        if (!TextUtils.isEmpty(text)) {
            leftButton.setText(text);
        }
        leftButton.setBackgroundResource(R.drawable.bg_title_bar_right);
        leftButton.setTextColor(0xffffffff);

        leftText = null;
        leftImage = null;
        return leftButton;
    }

    public Button addleftButton(int textRes) {
        leftType = 2;
        leftButton = createButtonItem(leftLayout);
        setItemMargin(leftButton, true);
        if (textRes > 0) {
            leftButton.setText(textRes);
        }
        leftButton.setBackgroundResource(R.drawable.bg_title_bar_right);
        leftButton.setTextColor(0xffffffff);

        leftText = null;
        leftImage = null;
        return leftButton;
    }

    /**
     * Type 3: one text view with the icon drawn on its left, spaced like a plain text item.
     */
    public MonitorTextView addLeftImageText(String text, int textColor, int iconRes) {
        leftType = 3;
        leftText = createTextItem(leftLayout);
        setItemPadding(leftText, true);
        if (!TextUtils.isEmpty(text)) {
            leftText.setText(text);
        }
        leftText.setTextColor(textColor);
        if (iconRes > 0) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }

        leftImage = null;
        leftButton = null;
        return leftText;
    }

    public MonitorTextView addLeftImageText(int textRes, int textColor, int iconRes) {
        leftType = 3;
        leftText = createTextItem(leftLayout);
        setItemPadding(leftText, true);
        if (textRes > 0) {
            leftText.setText(textRes);
        }
        leftText.setTextColor(textColor);
        if (iconRes > 0) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }

        leftImage = null;
        leftButton = null;
        return leftText;
    }

    /**
     * Mirrors the left-side add methods from here down. Spacing goes on the right edge, and icons
     * in type 3 are drawn after the text.
     */
    public MonitorTextView addRightText(int textRes, int color) {
        rightType = 0;
        rightText = createTextItem(rightLayout);
        setItemPadding(rightText, false);
        if (textRes > 0) {
            rightText.setText(textRes);
        }
        rightText.setTextColor(color);

        rightImage = null;
        rightButton = null;
        return rightText;
    }

    public MonitorTextView addRightText(String title, int color) {
        rightType = 0;
        rightText = createTextItem(rightLayout);
        setItemPadding(rightText, false);
        if (!TextUtils.isEmpty(title)) {
            rightText.setText(title);
        }
        rightText.setTextColor(color);

        rightImage = null;
        rightButton = null;
        return rightText;
    }

    public ImageView addRightImage(int imageRes) {
        rightType = 1;
        rightImage = createImageItem(rightLayout);
        if (imageRes > 0) {
            rightImage.setImageResource(imageRes);
        }

        rightText = null;
        rightButton = null;
        return rightImage;
    }

    /**
     * Sets rightType to 2 and the button as the only right reference. bgRes of 0 or less keeps the
     * layout's background.
     */
    public Button addRightButton(int textRes, int bgRes, int textColor) {
        rightType = 2;
        rightButton = createButtonItem(rightLayout);
        setItemMargin(rightButton, false);
        if (textRes > 0) {
            rightButton.setText(textRes);
        }
        if (bgRes > 0) {
            rightButton.setBackgroundResource(bgRes);
        }
        rightButton.setTextColor(textColor);

        rightText = null;
        rightImage = null;
        return rightButton;
    }

    public Button addRightButton(String text, int bgRes, int textColor) {
        rightType = 2;
        rightButton = createButtonItem(rightLayout);
        setItemMargin(rightButton, false);
        if (!TextUtils.isEmpty(text)) {
            rightButton.setText(text);
        }
        if (bgRes > 0) {
            rightButton.setBackgroundResource(bgRes);
        }
        rightButton.setTextColor(textColor);

        rightText = null;
        rightImage = null;
        return rightButton;
    }

    public Button addRightButton(String text) {
        rightType = 2;
        rightButton = createButtonItem(rightLayout);
        setItemMargin(rightButton, false);
        if (!TextUtils.isEmpty(text)) {
            rightButton.setText(text);
        }
        rightButton.setBackgroundResource(R.drawable.bg_title_bar_right);
        rightButton.setTextColor(0xffffffff);

        rightText = null;
        rightImage = null;
        return rightButton;
    }

    /**
     * Resource-id variant of the default-styled right button. A textRes of 0 or less leaves the
     * text unset.
     */
    public Button addRightButton(int textRes) {
        rightType = 2;
        rightButton = createButtonItem(rightLayout);
        setItemMargin(rightButton, false);
        if (textRes > 0) {
            rightButton.setText(textRes);
        }
        rightButton.setBackgroundResource(R.drawable.bg_title_bar_right);
        rightButton.setTextColor(0xffffffff);

        rightText = null;
        rightImage = null;
        return rightButton;
    }

    public MonitorTextView addRightImageText(String text, int textColor, int iconRes) {
        rightType = 3;
        rightText = createTextItem(rightLayout);
        setItemPadding(rightText, false);
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
        }
        rightText.setTextColor(textColor);
        if (iconRes > 0) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        }

        rightImage = null;
        rightButton = null;
        return rightText;
    }

    /**
     * The icon goes on the right side of the text, the reverse of addLeftImageText.
     */
    public MonitorTextView addRightImageText(int textRes, int textColor, int iconRes) {
        rightType = 3;
        rightText = createTextItem(rightLayout);
        setItemPadding(rightText, false);
        if (textRes > 0) {
            rightText.setText(textRes);
        }
        rightText.setTextColor(textColor);
        if (iconRes > 0) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        }

        rightImage = null;
        rightButton = null;
        return rightText;
    }

    /**
     * A null title is passed through to the view unchanged. titleText is null only if the layout
     * has no title view.
     */
    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * A textRes of 0 or less is ignored, so the current title stays.
     */
    public void setTitleText(int textRes) {
        if (titleText != null && textRes > 0) {
            titleText.setText(textRes);
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        if (titleText != null) {
            titleText.setTextColor(titleTextColor);
        }
    }

    /**
     * This can be null if the inflated layout has no view with that id.
     */
    public ImageView getBtLine() {
        return btLine;
    }

    /**
     * Custom items are appended without touching the type code or the typed references, but
     * removeLeft still removes them.
     */
    public void addLeftCustomItem(View view) {
        if (leftLayout != null && view != null) {
            leftLayout.addView(view);
        }
    }

    /**
     * Returns null when res is 0 or less. Otherwise it returns the inflated view, already added to
     * the container.
     */
    public View addLeftCustomItem(int res) {
        if (leftLayout != null && res > 0) {
            View view = LayoutInflater.from(getContext()).inflate(res, leftLayout, false);
            leftLayout.addView(view);
            return view;
        }
        return null;
    }

    public void addRightCustomItem(View view) {
        if (rightLayout != null && view != null) {
            rightLayout.addView(view);
        }
    }

    public View addRightCustomItem(int res) {
        if (rightLayout != null && res > 0) {
            View view = LayoutInflater.from(getContext()).inflate(res, rightLayout, false);
            rightLayout.addView(view);
            return view;
        }
        return null;
    }

    /**
     * The background is set on the inflated root, not on this layout. In immersive mode the root
     * also covers the status bar padding, so the colour fills that area too.
     */
    public void setTitleBarBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    public void setTitleBarBackgroundDrawable(Drawable drawable) {
        if (rootView != null) {
            rootView.setBackground(drawable);
        }
    }

    public Drawable getRootViewBackground() {
        if (rootView != null) {
            return rootView.getBackground();
        }
        return null;
    }

    /**
     * Returns null only when there is no title view or its text is null. An empty title gives "".
     */
    public String getTitleText(){
        if (titleText!=null&&titleText.getText()!=null){
            return titleText.getText().toString();
        }
        return null;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public MonitorTextView getRightText(){
        return rightText;
    }

    /**
     * The view passed is this title bar, as it is for OnClickTitleListener.
     */
    public interface OnDoubleClickTitleListener {
        void onDoubleClickTitle(View view);
    }

    public interface OnClickTitleListener {
        void onClickTitle(View view);
    }

    /**
     * The view passed is the left container, not the item inside it. The same holds for the right
     * listener.
     */
    public interface OnLeftItemClickListener {
        void onLeftItemClick(View view);
    }

    public interface OnRightItemClickListener {
        void onRightItemClick(View view);
    }
}
