/*
 * Load-more footer for a refresh layout that shows an up-arrow drawable and a title, changing the
 * title and flipping the arrow as the user pulls up past the release point. The constructor
 * inflates its own layout, binds the arrow and title views inherited from InternalClassics, and
 * reads every label from string resources once. A no-more-data flag, changed only through
 * setNoMoreData, overrides the rest: while it is on, the footer shows the "nothing" label, hides
 * the arrow and progress views, skips the start animation, returns 0 from onFinish and ignores
 * state changes.
 */
package com.dw.beauty.question.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshFooter;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.constant.SpinnerStyle;
import com.dw.baseconfig.view.smartrefresh.internal.InternalClassics;
import com.dw.baseconfig.view.smartrefresh.util.SmartUtil;
import com.dw.beauty.question.R;

/**
 * 答案详情 footer
 */
public class AnswerDetailFooter extends InternalClassics<AnswerDetailFooter> implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING;
    public static String REFRESH_FOOTER_LOADING;
    public static String REFRESH_FOOTER_RELEASE;
    public static String REFRESH_FOOTER_REFRESHING;
    public static String REFRESH_FOOTER_FINISH;
    public static String REFRESH_FOOTER_FAILED;
    public static String REFRESH_FOOTER_NOTHING;

    /**
     * Starts false. Only setNoMoreData writes it, and onStartAnimator, onFinish and onStateChanged
     * all read it first to decide whether to act.
     */
    protected boolean mNoMoreData = false;
    protected String mTextPulling;
    protected String mTextLoading;
    protected String mTextRelease;
    protected String mTextFinish;
    protected String mTextFailed;
    protected String mTextRefreshing;
    protected String mTextNothing;

    public AnswerDetailFooter(Context context) {
        this(context, null);
    }

    public AnswerDetailFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public AnswerDetailFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates directly into this view, so both ids looked up next must exist in that layout,
        // or the cast and the calls on the arrow below fail.
        View.inflate(context, R.layout.refresh_footer_answer_detail, this);
        ImageView arrowView = findViewById(R.id.srl_classics_arrow);
        mArrowView = arrowView;
        mTitleText = findViewById(R.id.srl_classics_title);

        final RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        final LinearLayout.LayoutParams lpTitleText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitleText.topMargin = SmartUtil.dp2px(0.0f);

        mSpinnerStyle = SpinnerStyle.values[mSpinnerStyle.ordinal];//修改为用户定义的值
        // The drawable points up, so rotation 0 keeps it pointing up and rotation 180 turns it to
        // point down.
        mArrowView.setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up));

        mTextPulling = context.getString(R.string.refresh_foot_answer_pulling);
        mTextLoading = context.getString(R.string.srl_header_loading);
        mTextRelease = context.getString(R.string.refresh_foot_answer_release);
        mTextFinish = context.getString(R.string.srl_header_finish);
        mTextFailed = context.getString(R.string.srl_header_failed);
        mTextRefreshing = context.getString(R.string.srl_header_refreshing);
        mTextNothing = context.getString(R.string.srl_footer_nothing);
        // In the layout editor preview, the refreshing label is shown and the arrow is hidden. At
        // runtime, the footer starts with the pulling label.
        mTitleText.setText(isInEditMode() ? mTextRefreshing : mTextPulling);
        if (isInEditMode()) {
            arrowView.setVisibility(GONE);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
        // While there is no more data, the inherited start animation is not run, so nothing
        // animates under the "nothing" label.
        if (!mNoMoreData) {
            super.onStartAnimator(refreshLayout, footerHeight, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (mNoMoreData) {
            // Returns 0 instead of delegating, so the inherited finish handling is skipped while
            // there is no more data.
            return 0;
        } else {
            return super.onFinish(layout, success);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a real change, so calling it twice with the same value does not reset the
        // text or visibility. The method returns true either way.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            View arrowView = mArrowView;
            if (noMoreData) {
                mTitleText.setText(mTextNothing);
                // mProgressView is not assigned in this class, so it and the arrow are
                // null-checked before being hidden.
                if (arrowView != null) {
                    arrowView.setVisibility(GONE);
                }
                if (mProgressView != null) {
                    mProgressView.setVisibility(GONE);
                }
            } else {
                // Clearing the flag restores the pulling label and shows both views again,
                // returning the footer to its normal pull-up look.
                mTitleText.setText(mTextPulling);
                if (arrowView != null) {
                    arrowView.setVisibility(VISIBLE);
                }
                if (mProgressView != null) {
                    mProgressView.setVisibility(VISIBLE);
                }
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        // With no more data, the method returns before the switch, so the "nothing" label and the
        // hidden arrow stay whatever state the layout enters.
        if (mNoMoreData) return;
        switch (newState) {
            // None makes the arrow visible and then falls through to PullUpToLoad, so both states
            // set the pulling label and rotation 0. For example, after ReleaseToLoad left the
            // arrow at 180, going back to None turns it back to 0.
            case None:
                arrowView.setVisibility(VISIBLE);
            case PullUpToLoad:
                mTitleText.setText(mTextPulling);
                arrowView.animate().rotation(0);
                break;
            // Passing the release point shows the release label and turns the arrow to 180 so it
            // points down. States not listed, such as loading, leave the text and arrow unchanged.
            case ReleaseToLoad:
                mTitleText.setText(mTextRelease);
                arrowView.animate().rotation(180);
                break;
        }
    }
}
