/*
 * Wraps another ITarget and passes each placeholder, result and error call through to it
 * unchanged, with the same request tag. The wrapped target can be swapped at any time with
 * setTarget, and while it is null every call is dropped.
 */
package com.dw.core.imageloader.request.target;

import android.graphics.drawable.Drawable;

import com.dw.core.imageloader.request.RequestManager;

/** Hands everything to the caller's target. */
public class CustomTarget implements ITarget<Object> {
    /**
     * May be null; each of the three callbacks checks it at the moment it is called.
     */
    private ITarget target;

    public CustomTarget(RequestManager requestManager, ITarget<?> target) {
        this.target = target;
    }

    public void setTarget(ITarget<?> target) {
        this.target = target;
    }

    /** The caller's target. */
    public ITarget getTarget() {
        return target;
    }

    @Override
    public void loadResult(Object result, int requestTag) {
        if (target != null) {
            target.loadResult(result, requestTag);
        }
    }

    @Override
    public void loadPlaceholder(Drawable placeholder, int requestTag) {
        if (target != null) {
            target.loadPlaceholder(placeholder, requestTag);
        }
    }

    @Override
    public void loadError(Drawable error, int requestTag) {
        if (target != null) {
            target.loadError(error, requestTag);
        }
    }
}
