/*
 * On failure the result is the error drawable, possibly null.
 */
package com.dw.core.imageloader.listener;

/** Told on the main thread just before a loaded result goes to its target. */
public interface OnPreDrawListener {
    void onPreDraw(Object result, int requestTag);
}
