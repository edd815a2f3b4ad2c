/*
 * Lays out its first child against its bottom edge and moves it only through translationY: 0 is
 * fully open and the child's height is fully closed. open, close, finger drags and release all
 * pass through slideTo, which keeps one ValueAnimator at a time, and moveSheet. moveSheet also
 * tints this layout's own background black, with alpha in proportion to how much of the sheet
 * shows. The OnCloseListener hears onOpen or onClose only when a slide finishes, or at once from
 * close() when there is no child.
 */
package com.dw.baseconfig.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a bottom sheet (its first child, laid at the bottom): open() slides it up, close() down;
 * with drag enabled it follows a downward drag and closes when let go past a third of its height.
 * A tap above the sheet closes it when dismissOnTouchOutside. The shadow behind fades with the
 * sheet.
 */
public class SmartDragLayout extends FrameLayout {
    /**
     * The shadow's alpha byte when the sheet is fully open.
     */
    private static final int SHADOW_ALPHA = 0x7F;
    /**
     * Length of each slide, in milliseconds.
     */
    private static final int DURATION = 250;

    private boolean enableDrag = true;
    private boolean dismissOnTouchOutside = true;
    private boolean hasShadowBg = true;
    private OnCloseListener listener;
    private ValueAnimator animator;
    /**
     * Downward travel, in px, a move must exceed before it counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * Set on ACTION_DOWN: true when the touch began above the sheet's drawn top. It decides
     * whether releasing counts as an outside tap.
     */
    private boolean downOutside;

    public SmartDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnCloseListener {
        void onClose();

        void onOpen();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public void enableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public void dismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void hasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
    }

    public void open() {
        View sheet = getSheet();
        if (sheet == null) {
            return;
        }
        // animator == null means no slide has run yet. A zero translation then means the sheet
        // sits open, so it is pushed below the bottom first or it would appear without motion. If
        // the sheet is not laid out yet, this layout's height is used as the distance.
        if (animator == null && sheet.getTranslationY() == 0) {
            // First opening: start from below the bottom edge.
            sheet.setTranslationY(sheet.getHeight() > 0 ? sheet.getHeight() : getHeight());
        }
        slideTo(0, true);
    }

    public void close() {
        View sheet = getSheet();
        // With no child there is nothing to animate, so onClose fires at once and the owner can
        // still finish dismissing.
        if (sheet == null) {
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        // Closing slides the sheet one full height down, just off the bottom edge.
        slideTo(sheet.getHeight(), false);
    }

    private View getSheet() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * A running slide is cancelled first, with its listeners removed, so a cancelled open never
     * reports onOpen and only the newest slide notifies. The slide starts from the current
     * translation, so a half-dragged sheet continues from where the finger left it. A child must
     * exist; both callers here check that.
     */
    private void slideTo(float target, final boolean opening) {
        final View sheet = getSheet();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(sheet.getTranslationY(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSheet((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    if (opening) {
                        listener.onOpen();
                    } else {
                        listener.onClose();
                    }
                }
            }
        });
        animator.start();
    }

    private void moveSheet(float translationY) {
        View sheet = getSheet();
        sheet.setTranslationY(translationY);
        if (hasShadowBg) {
            // Example: height 400 and translationY 100 give shown 0.75 and alpha (int)(127 × 0.75)
            // = 95 in the top byte. Clamping to 0..1 keeps overshoot from wrapping into the colour
            // bits.
            float shown = sheet.getHeight() > 0 ? 1 - translationY / sheet.getHeight() : 1;
            setBackgroundColor((int) (SHADOW_ALPHA * Math.max(0, Math.min(1, shown))) << 24);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View sheet = getSheet();
        if (sheet == null) {
            return;
        }
        int width = sheet.getMeasuredWidth();
        int height = sheet.getMeasuredHeight();
        // The child is centred horizontally at its measured size with its bottom flush with this
        // layout. Translation sits on top of this, so a relayout does not reset the slide.
        int l = (getWidth() - width) / 2;
        sheet.layout(l, getHeight() - height, l + width, getHeight());
    }

    private boolean isOnSheet(MotionEvent event) {
        View sheet = getSheet();
        // Compares against the drawn top, layout top plus translation, so while the sheet is slid
        // down the exposed strip counts as outside.
        return sheet != null && event.getY() >= sheet.getTop() + sheet.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting only after a downward move past touchSlop leaves taps and upward scrolls to
        // the children. Once this returns true, the rest of the gesture goes to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && enableDrag
                && event.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View sheet = getSheet();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOutside = !isOnSheet(event);
                // The gesture is claimed only if it can lead somewhere: an outside touch that may
                // dismiss, or a touch on the sheet that may drag. Otherwise the default handling
                // runs.
                if (downOutside && dismissOnTouchOutside || !downOutside && enableDrag) {
                    super.onTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts a drag when events arrive here directly, because no child took the down
                // event, so interception never set dragging.
                if (!dragging && enableDrag && !downOutside && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                if (dragging && sheet != null) {
                    // Only downward travel from the down point moves the sheet; upward travel is
                    // clamped to 0, the open position.
                    moveSheet(Math.max(0, event.getY() - downY));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && sheet != null) {
                    dragging = false;
                    // Example: with height 300, a release at translation 120 (more than 100)
                    // closes the sheet, and a release at 80 springs it back open.
                    if (sheet.getTranslationY() > sheet.getHeight() / 3f) {
                        close();
                    } else {
                        open();
                    }
                    return true;
                }
                // Only a finished ACTION_UP dismisses; a CANCEL after an outside touch does
                // nothing.
                if (downOutside && dismissOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
                    close();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
