/*
 * Carries a load's outcome from the worker to RequestManager.handOver, which reads the
 * package-private fields directly.
 */
package com.dw.core.imageloader.request;

import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.target.ITarget;

/**
 * The outcome of a request: the loaded body (or the error drawable) for its target.
 */
public class Response {
    /**
     * The bitmap on success; on failure, the error drawable, which may be null.
     */
    Object retBody;
    LoadStatus loadStatus;
    String errorMsg;
    /**
     * Passed along with the body to the target and to the pre-draw listener.
     */
    int requestTag;
    OnPreDrawListener onPreDrawListener;
    ITarget target;

    public void setRetBody(Object retBody) {
        this.retBody = retBody;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    public void setOnPreDrawListener(OnPreDrawListener onPreDrawListener) {
        this.onPreDrawListener = onPreDrawListener;
    }

    public void setTarget(ITarget target) {
        this.target = target;
    }
}
