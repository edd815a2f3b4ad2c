/*
 * Implementations here draw into a view, forward to another target, or ignore calls; the tag lets
 * one target tell requests apart.
 */
package com.dw.core.imageloader.request.target;

import android.graphics.drawable.Drawable;

/**
 * Receives a request's placeholder, result or error on the main thread, with the request's tag.
 */
public interface ITarget<T> {
    void loadResult(T result, int requestTag);

    void loadPlaceholder(Drawable placeholder, int requestTag);

    void loadError(Drawable error, int requestTag);
}
