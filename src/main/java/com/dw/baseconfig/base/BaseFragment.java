/*
 * Gives fragments a stored root view for lookups, helpers that read a handler Message's result
 * code and CommonRes error text, and a two-view loading state. A subclass registers its views with
 * setErrorView and setDataView, calls startLoading before a request, and calls stopLoading with
 * the outcome when the request returns. initLoading forgets both views. Each view step is skipped
 * when its view is unset, so a screen may register only one of them.
 */
package com.dw.baseconfig.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.uiframe.LifeProcessorFragment;

/**
 * Base of the app's fragments: the root view and its lookups, reply checks, and a loading state
 * that swaps a data view and an error view.
 */
public abstract class BaseFragment extends LifeProcessorFragment {
    protected View rootView;
    private View errorView;
    private View dataView;

    /**
     * Keeps the created view as rootView: subclasses test it for "views exist" and reuse it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Falls back to getView() when onViewCreated has not stored rootView yet, and returns null
        // when neither view exists. Because the cast is unchecked, a wrong T fails at the caller's
        // assignment, not here.
        View root = rootView != null ? rootView : getView();
        return root != null ? (T) root.findViewById(id) : null;
    }

    public static boolean isMessageOK(Message msg) {
        // The result code travels in arg1, so msg must not be null.
        return ErrorCode.isOK(msg.arg1);
    }

    public String getErrorInfo(Message msg) {
        // Returns null for a null message, or when obj holds anything other than a CommonRes.
        if (msg != null && msg.obj instanceof CommonRes) {
            return ((CommonRes) msg.obj).getErrorInfo();
        }
        return null;
    }

    /**
     * Closes the screen that holds the fragment.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void initLoading() {
        // After this call the loading methods touch no view until new ones are registered, so
        // stale views from an earlier layout are never toggled.
        errorView = null;
        dataView = null;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    /**
     * A load starts: the error view goes away.
     */
    public void startLoading() {
        // Only the error view is hidden; the data view keeps its current visibility while the load
        // runs.
        if (errorView != null) {
            BTViewUtils.setViewGone(errorView);
        }
    }

    /**
     * The load ended: success shows the data view, failure shows the error view in its place.
     */
    public void stopLoading(boolean success) {
        if (success) {
            if (errorView != null) {
                BTViewUtils.setViewGone(errorView);
            }
            if (dataView != null) {
                BTViewUtils.setViewVisible(dataView);
            }
        } else {
            if (dataView != null) {
                BTViewUtils.setViewGone(dataView);
            }
            if (errorView != null) {
                BTViewUtils.setViewVisible(errorView);
            }
        }
    }
}
