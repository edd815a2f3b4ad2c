/*
 * Moves a view's translationY, alpha and scale between a hidden state and the resting state (0
 * translation, full alpha, scale 1). The single concrete ContentAnimator picks the hidden state
 * from the PopupAnimation kind. The call order is initAnimator first, to place the view hidden,
 * then animateShow, and later animateDismiss. Both animations use ViewPropertyAnimator with
 * duration in milliseconds.
 */
package com.dw.baseconfig.window;

import android.view.View;

/**
 * Moves a popup's content in and out. initAnimator puts the target where showing starts.
 */
public abstract class PopupAnimator {
    protected final View targetView;
    protected final int duration;

    public PopupAnimator(View targetView, int duration) {
        this.targetView = targetView;
        this.duration = duration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    /**
     * The animator for the given animation kind.
     */
    static PopupAnimator of(View target, int duration, PopupAnimation animation) {
        // Every kind gets the same ContentAnimator; the kind changes only the hidden values.
        return new ContentAnimator(target, duration, animation);
    }

    private static class ContentAnimator extends PopupAnimator {
        private final PopupAnimation animation;

        ContentAnimator(View target, int duration, PopupAnimation animation) {
            super(target, duration);
            this.animation = animation;
        }

        @Override
        public void initAnimator() {
            float[] h = hidden();
            targetView.setTranslationY(h[0]);
            targetView.setAlpha(h[1]);
            targetView.setScaleX(h[2]);
            targetView.setScaleY(h[2]);
        }

        @Override
        public void animateShow() {
            targetView.animate().translationY(0).alpha(1).scaleX(1).scaleY(1)
                    .setDuration(duration).start();
        }

        @Override
        public void animateDismiss() {
            float[] h = hidden();
            // The hidden values are recomputed, so dismiss ends where initAnimator started. No end
            // listener is attached, so the view is left hidden, not removed.
            targetView.animate().translationY(h[0]).alpha(h[1]).scaleX(h[2]).scaleY(h[2])
                    .setDuration(duration).start();
        }

        /**
         * Translation y, alpha and scale of the hidden state.
         */
        private float[] hidden() {
            // Height is read on each call, so the slide distance is the height measured at that
            // moment. Before measurement it is 0, and the translate kinds then start in place.
            float height = targetView.getMeasuredHeight();
            switch (animation) {
                case ScaleAlphaFromCenter:
                    // Invisible at 85% size with no slide.
                    return new float[]{0, 0, 0.85f};
                case TranslateFromTop:
                    return new float[]{-height, 1, 1};
                case TranslateAlphaFromTop:
                    return new float[]{-height, 0, 1};
                default:
                    // TranslateFromBottom and any other kind start one height below, fully opaque.
                    return new float[]{height, 1, 1};
            }
        }
    }
}
