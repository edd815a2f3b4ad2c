/*
 * A single callback: the popup argument may be null, and position is the index of the page the
 * viewer now shows.
 */
package com.dw.baseconfig.window;

import androidx.annotation.Nullable;

/**
 * Asked by the image viewer for the source view of the page it moved to.
 */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(@Nullable ImageViewerPopupView popupView, int position);
}
