/*
 * Pull-to-refresh header with an arrow and a title, driven by the refresh layout's state
 * callbacks. The up-pointing drawable is turned to 180 at construction so it points down while
 * pulling, flips to 0 once the release point is passed, and goes back to 180 for the second-level
 * state. All labels come from string resources read once in the constructor. onFinish writes the
 * success or failure label before handing back the inherited result.
 */
package com.dw.beauty.question.view.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshHeader;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.constant.SpinnerStyle;
import com.dw.baseconfig.view.smartrefresh.internal.InternalClassics;
import com.dw.baseconfig.view.smartrefresh.util.SmartUtil;
import com.dw.beauty.question.R;

import java.util.Date;

public class AnswerDetailHeader extends InternalClassics<AnswerDetailHeader> implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING;
    public static String REFRESH_HEADER_REFRESHING;
    public static String REFRESH_HEADER_LOADING;
    public static String REFRESH_HEADER_RELEASE;
    public static String REFRESH_HEADER_FINISH;
    public static String REFRESH_HEADER_FAILED;
    public static String REFRESH_HEADER_UPDATE;
    public static String REFRESH_HEADER_SECONDARY;

    protected Date mLastTime;
    protected TextView mLastUpdateText;
    protected SharedPreferences mShared;
    protected String mTextUpdate;

    protected String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    protected boolean mEnableLastTime = false;
    protected String mTextPulling;
    protected String mTextLoading;
    protected String mTextRelease;
    protected String mTextFinish;
    protected String mTextFailed;
    protected String mTextSecondary;
    protected String mTextRefreshing;

    public AnswerDetailHeader(Context context) {
        this(context, null);
    }

    public AnswerDetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The arrow and title ids looked up next must exist in this inflated layout, or the cast
        // and the calls on the arrow below fail.
        View.inflate(context, R.layout.refresh_header_answer_detail, this);

        ImageView arrowView = findViewById(R.id.srl_classics_arrow);
        mArrowView = arrowView;
        mTitleText = findViewById(R.id.srl_classics_title);

        final RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        final LinearLayout.LayoutParams lpTitleText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitleText.topMargin = SmartUtil.dp2px(0.0f);

        mSpinnerStyle = SpinnerStyle.values[mSpinnerStyle.ordinal];//修改为用户定义的值
        mArrowView.setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up));
        // Starts the arrow at 180 so it points down, the same as the PullDownToRefresh branch, so
        // the first pull needs no flip.
        arrowView.animate().rotation(180);

        mTextPulling = context.getString(R.string.refresh_head_answer_pulling);
        mTextLoading = context.getString(R.string.srl_header_loading);
        mTextRelease = context.getString(R.string.refresh_head_answer_release);
        mTextFinish = context.getString(R.string.srl_header_finish);
        mTextFailed = context.getString(R.string.srl_header_failed);
        mTextSecondary = context.getString(R.string.srl_header_secondary);
        mTextRefreshing = context.getString(R.string.srl_header_refreshing);
        // The layout editor preview shows the refreshing label and no arrow, while a real screen
        // starts with the pulling label.
        mTitleText.setText(isInEditMode() ? mTextRefreshing : mTextPulling);
        if (isInEditMode()) {
            arrowView.setVisibility(GONE);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The label depends only on the success flag. The return value comes unchanged from the
        // inherited onFinish.
        mTitleText.setText(success ? mTextFinish : mTextFailed);
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        switch (newState) {
            // None and PullDownToRefresh share one branch: it resets the pulling label, makes the
            // arrow visible and turns it back to 180. For example, dragging back below the
            // threshold after ReleaseToRefresh turns the arrow from 0 back to 180.
            case None:
            case PullDownToRefresh:
                mTitleText.setText(mTextPulling);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(180);
                break;
            // Past the release point, the arrow turns to 0 so the up-pointing drawable shows
            // as-is, next to the release label.
            case ReleaseToRefresh:
                mTitleText.setText(mTextRelease);
                arrowView.animate().rotation(0);
                break;
            // The second-level state shows the secondary label with the arrow pointing down again.
            // States not listed, such as Refreshing, keep the current text and rotation.
            case ReleaseToTwoLevel:
                mTitleText.setText(mTextSecondary);
                arrowView.animate().rotation(180);
                break;
        }
    }
}
