/*
 * Every callback is an empty method, so a subclass overrides only the stages it needs, for example
 * just loadResult, and the rest are silently dropped.
 */
package com.dw.core.imageloader.request.target;

import android.graphics.drawable.Drawable;

/** An ITarget that ignores whatever its subclass does not override. */
public abstract class SimpleITarget<T> implements ITarget<T> {
    @Override
    public void loadResult(T result, int requestTag) {
    }

    @Override
    public void loadPlaceholder(Drawable placeholder, int requestTag) {
    }

    @Override
    public void loadError(Drawable error, int requestTag) {
    }
}
