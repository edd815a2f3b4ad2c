/*
 * Status moves Dismiss, Showing, Show, Dismissing, then Dismiss again. show() and dismiss() guard
 * on it, and the posted afterShow and afterDismiss runnables finish each step after
 * getAnimationDuration(). Subclasses shape a popup through the layout ids, initPopupContent,
 * getPopupAnimator, the two animation hooks and the duration. The same view can be shown again
 * after a full dismissal, and its inflated views are reused.
 */
package com.dw.baseconfig.window;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.uiframe.BTListenerMgr;
import com.dw.btime.module.uiframe.dialog.BTWaittingDialog;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;

/**
 * A popup drawn over the activity: show() adds it to the window's decor view, inflates
 * getPopupLayoutId() (the container) and getImplLayoutId() (the subclass's content) into it,
 * animates it in; dismiss() animates it out and removes it. Back press and touches outside the
 * content follow popupInfo. Message receivers registered in onRegisterMessageReceiver live while
 * the popup is attached.
 */
public abstract class BasePopupView extends FrameLayout {
    /**
     * ARGB colour the background fades to when the shadow is on; FullScreenPopupView also paints
     * its status bar strip with it.
     */
    protected static final int SHADOW_COLOR = 0x7F000000;

    /**
     * show() creates a default when none is set; the key, touch and shadow code read it without a
     * null check, which works because they run only after show().
     */
    public PopupInfo popupInfo;
    /**
     * Dismiss means detached and ready to be shown again.
     */
    protected PopupStatus popupStatus = PopupStatus.Dismiss;

    /**
     * Set on the first show so later shows reuse the inflated views and do not call
     * initPopupContent again.
     */
    private boolean created;
    /**
     * Remembers whether the current gesture began outside the content, so ACTION_UP knows whether
     * to dismiss.
     */
    private boolean touchDownOutside;
    /**
     * -1 means no mode has been saved, and restoreSoftMode then does nothing.
     */
    private int preSoftMode = -1;
    private PopupAnimator popupAnimator;
    private ValueAnimator shadowAnimator;
    private PopupWindow.OnDismissListener dismissListener;
    private BTWaittingDialog waittingDialog;

    /**
     * Removed in dismiss() so a popup dismissed during its show animation never reaches Show.
     */
    private final Runnable afterShow = new Runnable() {
        @Override
        public void run() {
            doAfterShow();
        }
    };
    private final Runnable afterDismiss = new Runnable() {
        @Override
        public void run() {
            doAfterDismiss();
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * The container layout; its root becomes getPopupContentView().
     */
    public int getPopupLayoutId() {
        return R.layout.base_popup_container;
    }

    /**
     * The subclass's own content, inflated into the container; 0 for none.
     */
    public int getImplLayoutId() {
        return 0;
    }

    /**
     * Called once, on the first show, after the layouts are inflated.
     */
    public void initPopupContent() {
    }

    /**
     * Root of getPopupLayoutId(); null until the first show inflates it.
     */
    public View getPopupContentView() {
        return getChildAt(0);
    }

    public BasePopupView show() {
        // Only a fully dismissed popup can be shown; calls while showing or dismissing return at
        // once.
        if (popupStatus != PopupStatus.Dismiss) {
            return this;
        }
        Activity activity = getActivity();
        // With no live activity there is no window to attach to, so nothing happens and the status
        // stays Dismiss.
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        // Status is set before inflating, so a show() called again from initPopupContent returns
        // early.
        popupStatus = PopupStatus.Showing;
        if (!created) {
            created = true;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(getPopupLayoutId(), this, true);
            if (getImplLayoutId() != 0) {
                // The impl layout goes into the container root, not into this view, so subclasses
                // place and size the content through that root.
                inflater.inflate(getImplLayoutId(), (ViewGroup) getPopupContentView(), true);
            }
            initPopupContent();
        }
        Window window = activity.getWindow();
        // Saved so dismiss() can put it back even if the mode is changed while the popup is up.
        preSoftMode = window.getAttributes().softInputMode;
        ((ViewGroup) window.getDecorView()).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Focus lets dispatchKeyEvent here see the back key.
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        // After the first layout, so the animations know the content's size.
        post(new Runnable() {
            @Override
            public void run() {
                popupAnimator = getPopupAnimator();
                if (popupAnimator != null) {
                    popupAnimator.initAnimator();
                }
                doShowAnimation();
                // afterShow waits as long as the animations; with duration 0 it runs on the next
                // message.
                postDelayed(afterShow, getAnimationDuration());
            }
        });
        return this;
    }

    public void doShowAnimation() {
        animateShadow(true);
        if (popupAnimator != null) {
            popupAnimator.animateShow();
        }
    }

    public void doDismissAnimation() {
        animateShadow(false);
        if (popupAnimator != null) {
            popupAnimator.animateDismiss();
        }
    }

    public int getAnimationDuration() {
        return 250;
    }

    /**
     * Null for no content animation; popupInfo.popupAnimation chooses it.
     */
    public PopupAnimator getPopupAnimator() {
        return createAnimator(null);
    }

    /**
     * The animator of popupInfo.popupAnimation, or of the given default when that is unset.
     */
    protected PopupAnimator createAnimator(PopupAnimation defaultAnimation) {
        // A CenterPopupView with no popupAnimation passes ScaleAlphaFromCenter and gets that; the
        // base class passes null and gets no animator.
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : defaultAnimation;
        View content = getPopupContentView();
        if (animation == null || content == null) {
            return null;
        }
        return PopupAnimator.of(content, getAnimationDuration(), animation);
    }

    public void doAfterShow() {
        // A late afterShow after a dismiss finds the status changed and does nothing.
        if (popupStatus != PopupStatus.Showing) {
            return;
        }
        popupStatus = PopupStatus.Show;
        onShow();
    }

    public void onShow() {
    }

    public void dismiss() {
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) {
            return;
        }
        popupStatus = PopupStatus.Dismissing;
        // Cancels a pending afterShow so dismissing mid-show does not flip the status to Show or
        // call onShow.
        removeCallbacks(afterShow);
        restoreSoftMode();
        clearFocus();
        doDismissAnimation();
        postDelayed(afterDismiss, getAnimationDuration());
    }

    public void doAfterDismiss() {
        // Repeated calls do nothing; BottomPopupView's drag layout also calls this.
        if (popupStatus == PopupStatus.Dismiss) {
            return;
        }
        popupStatus = PopupStatus.Dismiss;
        // Detaching from the decor view runs onDetachedFromWindow, which unregisters receivers and
        // hides the wait dialog.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissListener != null) {
            // The listener runs after the status is Dismiss, so it may call show() again.
            dismissListener.onDismiss();
        }
    }

    public boolean isShow() {
        // Also true while Showing and Dismissing, not only once fully shown.
        return popupStatus != PopupStatus.Dismiss;
    }

    public boolean isDismiss() {
        return popupStatus == PopupStatus.Dismiss;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    public int getMaxHeight() {
        // The full screen height; subclasses can override it.
        return ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * Puts back the activity's soft input mode as it was when the popup was shown.
     */
    public void restoreSoftMode() {
        Activity activity = getActivity();
        if (activity != null && preSoftMode != -1) {
            activity.getWindow().setSoftInputMode(preSoftMode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receivers are tied to this view and dropped on detach, so every show registers them
        // again.
        onRegisterMessageReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BTListenerMgr.onUnregisterMessageReceiver(this);
        hideWaitDialog();
    }

    public void onRegisterMessageReceiver() {
    }

    public void registerMessageReceiver(String action, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, action, listener);
    }

    /**
     * Success is judged only from msg.arg1.
     */
    public static boolean isMessageOK(Message msg) {
        return ErrorCode.isOK(msg.arg1);
    }

    public String getErrorInfo(Message msg) {
        // Only a CommonRes in msg.obj carries error text; anything else, or a null message, gives
        // null.
        if (msg != null && msg.obj instanceof CommonRes) {
            return ((CommonRes) msg.obj).getErrorInfo();
        }
        return null;
    }

    public void showWaitDialog() {
        // One dialog is created lazily and reused for every later call.
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(getContext());
        }
        waittingDialog.showWaittingDialog(false);
    }

    public void hideWaitDialog() {
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }

    protected boolean hasShadowBg() {
        // Null counts as on: the shadow shows unless the option is exactly FALSE. The back and
        // outside-touch options follow the same rule.
        return !Boolean.FALSE.equals(popupInfo.hasShadowBg);
    }

    private void animateShadow(boolean show) {
        if (!hasShadowBg()) {
            return;
        }
        if (shadowAnimator != null) {
            // A quick dismiss after show cancels the fade-in first, so two animators never set the
            // background at once.
            shadowAnimator.cancel();
        }
        // Fade-in goes from 0 (transparent) to SHADOW_COLOR over getAnimationDuration(), 250 ms by
        // default; fade-out goes the other way.
        shadowAnimator = show ? ValueAnimator.ofArgb(0, SHADOW_COLOR) : ValueAnimator.ofArgb(SHADOW_COLOR, 0);
        shadowAnimator.setDuration(getAnimationDuration());
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        shadowAnimator.start();
    }

    /**
     * Back is taken by the popup while it has focus; it dismisses only when popupInfo allows.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP dismisses, so one press does not act on both down and up.
            if (event.getAction() == KeyEvent.ACTION_UP && !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            // Back is consumed even when back-dismissal is off, so it never reaches the activity
            // while the popup has focus.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Touches no child took: outside the content they dismiss (when allowed) and, with
     * isClickThrough, go on to the views under the popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dismissOutside = !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View content = getPopupContentView();
            Rect rect = new Rect();
            // With no content the rect stays empty and every touch counts as outside.
            if (content != null) {
                content.getHitRect(rect);
            }
            // The content is a direct child, so its hit rect and the event's coordinates are both
            // in this view's coordinates.
            touchDownOutside = !rect.contains((int) event.getX(), (int) event.getY());
            if (touchDownOutside && popupInfo.isClickThrough) {
                if (dismissOutside) {
                    dismiss();
                }
                // Returning false on the down lets the gesture go to the views below; this view
                // then gets no more events for it.
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && touchDownOutside && dismissOutside) {
            // Without click-through an outside tap dismisses on the up, and only if the down was
            // outside too.
            dismiss();
        }
        // Every other touch is consumed, so views under the popup never get it.
        return true;
    }

    protected Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears; null when none is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
