/*
 * Callback for each change of RefreshState, given the layout, the state left and the state
 * entered; none of the three is null.
 */
package com.dw.baseconfig.view.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;

public interface OnStateChangedListener {
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
