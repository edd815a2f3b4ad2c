package com.dw.baseconfig.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dw.baseconfig.R;
import com.dw.baseconfig.utils.NumUtils;

/**
 * Shows an icon next to a count. The selected state is pushed to both views, and the icon can
 * pulse in scale to mark the change. A count of zero shows placeholder text instead of a number.
 */
public class PraiseCollectView extends LinearLayout {

    private LinearLayout rootView;
    private ImageView imageView;
    private TextView numView;
    private String defaultNumStr = "";
    /**
     * Kept so that a new pulse can cancel one that is still running.
     */
    private ValueAnimator animator;

    public PraiseCollectView(Context context) {
        this(context, null);
    }

    public PraiseCollectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseCollectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_praise_collect, this);
        setOrientation(HORIZONTAL);
        setClipToPadding(false);
        rootView = findViewById(R.id.root_view);
        imageView = findViewById(R.id.iv_image);
        numView = findViewById(R.id.tv_num);
    }

    public void setSelected(boolean status, boolean animate) {
        // Setting the state on both children lets state-based drawables and text colours switch
        // together.
        imageView.setSelected(status);
        numView.setSelected(status);
        if (animate) {
            animateScale(status);
        }
    }

    public void setImage(@DrawableRes int res) {
        imageView.setImageResource(res);
    }

    public void setNum(int num) {
        // Zero shows defaultNumStr, which is empty unless set. Set the placeholder before calling
        // setNum, because changing it does not refresh text already shown.
        if (num == 0) {
            numView.setText(defaultNumStr);
        } else {
            numView.setText(NumUtils.formatNum(num));
        }
    }

    public void setDefaultNumStr(String numStr) {
        defaultNumStr = numStr;
    }

    public void setDefaultNumStr(@StringRes int numStrId) {
        // The string resource is resolved once, when this is called.
        defaultNumStr = getContext().getString(numStrId);
    }

    private void animateScale(boolean status) {
        // The cancelled pulse stops at whatever scale it had reached, and the new one restarts
        // from scale 1.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Scale runs 1, then the peak, then back to 1 over 300 ms. The peak is 1.35 when selecting
        // and 0.7 when deselecting, so the icon grows or shrinks before returning to normal size.
        animator = ValueAnimator.ofFloat(1, (status ? 1.35f : 0.7f), 1);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                imageView.setScaleX(v);
                imageView.setScaleY(v);
            }
        });
        animator.start();
    }
}
