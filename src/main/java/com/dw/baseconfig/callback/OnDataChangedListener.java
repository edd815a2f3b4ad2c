/*
 * A single no-argument callback telling a listener that its data changed.
 */
package com.dw.baseconfig.callback;

public interface OnDataChangedListener {
    void onDataChangedListener();
}
