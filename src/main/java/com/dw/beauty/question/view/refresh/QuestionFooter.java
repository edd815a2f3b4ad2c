/*
 * Load-more footer that shows a single line of text. It swaps between a "more" label and a release
 * label as the user pulls up and crosses the threshold. Each state change goes first to an
 * optional external listener and then updates the text. onFinish returns 0 without delegating to
 * the inherited handling.
 */
package com.dw.beauty.question.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshFooter;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.internal.InternalAbstract;
import com.dw.baseconfig.view.smartrefresh.listener.OnStateChangedListener;
import com.dw.beauty.question.R;

public class QuestionFooter extends InternalAbstract implements RefreshFooter {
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
    private TextView loadMoreText;

    public QuestionFooter(Context context) {
        this(context, null);
    }

    public QuestionFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.refresh_footer_question_list, this);
        // The tv_load_more id must exist in the layout inflated just above, or the later setText
        // calls fail.
        loadMoreText = (TextView) findViewById(R.id.tv_load_more);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns 0 and does not call the inherited onFinish, so finishing a load does not change
        // the text or the inherited state.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The listener gets the same three arguments for every state, including the ones the
        // switch below ignores. When no listener is set, forwarding is skipped.
        if (changedListener != null) {
            changedListener.onStateChanged(refreshLayout, oldState, newState);
        }
        switch (newState) {
            // Idle and pulling both show qa_question_more. For example, pulling past the threshold
            // switches to qa_question_more_end, and dragging back below it restores
            // qa_question_more.
            case None:
            case PullUpToLoad:
                loadMoreText.setText(R.string.qa_question_more);
                break;
            case PullUpCanceled:
                break;
            case ReleaseToLoad:
                loadMoreText.setText(R.string.qa_question_more_end);
                break;
            // Loading and the remaining states keep whichever label was set last.
            case Loading:
                break;
            case LoadReleased:
                break;
            case ReleaseToTwoLevel:
                break;
            case TwoLevelReleased:

                break;
        }
    }

    /**
     * Holds one listener at a time. setChangedListener replaces any earlier one, and passing null
     * turns forwarding off.
     */
    private OnStateChangedListener changedListener;

    public void setChangedListener(OnStateChangedListener listener) {
        this.changedListener = listener;
    }
}
