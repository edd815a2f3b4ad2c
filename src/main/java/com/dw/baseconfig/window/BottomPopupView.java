/*
 * Bottom sheet whose show and dismiss are driven by SmartDragLayout instead of timers. Duration 0
 * and no animator leave the base only the immediate posting, and the layout's onOpen and onClose
 * callbacks finish the Showing and Dismissing steps.
 */
package com.dw.baseconfig.window;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dw.baseconfig.R;

/**
 * A sheet at the bottom of the window. It slides in and out through its SmartDragLayout, which
 * also lets it be dragged down to close when popupInfo.enableDrag.
 */
public class BottomPopupView extends BasePopupView {
    protected SmartDragLayout bottomPopupContainer;

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.base_popup_bottom;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        bottomPopupContainer = findViewById(R.id.bottomPopupContainer);
        // Options are copied into the layout once, on the first show; later changes to popupInfo
        // do not reach it.
        bottomPopupContainer.enableDrag(popupInfo.enableDrag);
        bottomPopupContainer.dismissOnTouchOutside(!Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside));
        bottomPopupContainer.hasShadowBg(hasShadowBg());
        bottomPopupContainer.setOnCloseListener(new SmartDragLayout.OnCloseListener() {
            @Override
            public void onClose() {
                // Covers both dismiss() and a drag-down close; the guard in doAfterDismiss keeps
                // it to one run.
                doAfterDismiss();
            }

            @Override
            public void onOpen() {
                // Calls the base version because this class's own doAfterShow is empty, which
                // makes the timed call from show() do nothing.
                BottomPopupView.super.doAfterShow();
            }
        });
    }

    /**
     * Shown once the sheet is open (SmartDragLayout's onOpen), not after a fixed time.
     */
    @Override
    public void doAfterShow() {
    }

    @Override
    public void doShowAnimation() {
        // Runs from the base's posted runnable, after the first layout, so the container already
        // has its size.
        bottomPopupContainer.open();
    }

    @Override
    public void doDismissAnimation() {
        bottomPopupContainer.close();
    }

    @Override
    public int getAnimationDuration() {
        // Zero makes show() post afterShow with no delay; it hits the empty doAfterShow.
        return 0;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return null;
    }

    /**
     * Closes the sheet; its onClose ends the dismissal.
     */
    @Override
    public void dismiss() {
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) {
            return;
        }
        popupStatus = PopupStatus.Dismissing;
        restoreSoftMode();
        clearFocus();
        // Unlike the base dismiss(), no afterDismiss is posted; the layout's onClose ends the
        // dismissal.
        bottomPopupContainer.close();
    }
}
