/*
 * Callback invoked with a ShareType when a share option is clicked.
 */
package com.dw.beauty.question.dialog;

import com.dw.beauty.question.model.ShareType;

public interface OnShareClickListener {
    void onClickShare(ShareType type);
}
