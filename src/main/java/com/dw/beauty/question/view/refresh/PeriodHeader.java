/*
 * Header that shows no text, only an image that loops a loading animation while a refresh is
 * running. The constructor inflates the layout and loads the animation and the image view once
 * into final fields. onStateChanged starts the animation on the refreshing states, while onFinish
 * and the idle state stop it. All other states pass through without effect.
 */
package com.dw.beauty.question.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshHeader;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.internal.InternalAbstract;
import com.dw.beauty.question.R;

public class PeriodHeader extends InternalAbstract implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = null;
    public static String REFRESH_HEADER_REFRESHING = null;
    public static String REFRESH_HEADER_LOADING = null;
    public static String REFRESH_HEADER_RELEASE = null;
    public static String REFRESH_HEADER_FINISH = null;
    public static String REFRESH_HEADER_FAILED = null;
    public static String REFRESH_HEADER_UPDATE = null;
    public static String REFRESH_HEADER_SECONDARY = null;

    public static final int ID_TEXT_UPDATE = R.id.srl_classics_update;

    protected TextView mLastUpdateText;
    protected String mTextUpdate;

    protected String mTextPulling;
    protected String mTextLoading;
    protected String mTextRelease;
    protected String mTextFinish;
    protected String mTextFailed;
    protected String mTextSecondary;
    protected String mTextRefreshing;

    public PeriodHeader(Context context) {
        this(context, null);
    }

    public PeriodHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The iv_loading view looked up below must exist in this inflated layout.
        View.inflate(context, R.layout.refresh_header_period, this);

        // The animation comes from the uiframe module's resources and is loaded once, then reused
        // for every refresh.
        loadingAnimation = AnimationUtils.loadAnimation(context, com.dw.btime.module.uiframe.R.anim.bt_waitting_dialog);
        loadingView = findViewById(R.id.iv_loading);
        // This sets up the view's property animator, which is separate from the view Animation
        // that startAnimation attaches later.
        loadingView.animate()
                .setInterpolator(null);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the loop before the inherited finish handling runs, and returns that handling's
        // result unchanged.
        loadingView.clearAnimation();
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
                // Going back to idle also clears the animation, so the image stops even if
                // onFinish was not called first.
                loadingView.clearAnimation();
                break;
            case PullDownToRefresh:
                break;
            case PullDownCanceled:
                break;
            case ReleaseToRefresh:
                break;
            case Refreshing:
            case RefreshReleased:
                // Refreshing and RefreshReleased both reach this line. The check starts the
                // animation only when none is attached or the attached one has not started, so the
                // second state does not restart a loop that is already running.
                if (loadingView.getAnimation() == null
                        || !loadingView.getAnimation().hasStarted()) {
                    loadingView.startAnimation(loadingAnimation);
                }
                break;
            case ReleaseToTwoLevel:
                break;
            case TwoLevelReleased:
                break;
        }
    }

    /**
     * Both fields are assigned once in the constructor and are only read afterwards.
     */
    private final Animation loadingAnimation;
    private final View loadingView;
}
