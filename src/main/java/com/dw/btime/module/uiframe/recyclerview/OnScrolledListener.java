/*
 * Receives first-visible position, dy and top while scrolling, and onIdea at idle.
 */
package com.dw.btime.module.uiframe.recyclerview;

public interface OnScrolledListener {
    void onScrolled(int firstVisibleItem, int dy, int firstVisibleItemTop);
    void onIdea();
}
