/*
 * Showing and Dismissing are the animation phases; Show and Dismiss are the settled states on
 * either side of them.
 */
package com.dw.baseconfig.window;

/**
 * Life of a popup between show() and the end of dismiss().
 */
public enum PopupStatus {
    Showing,
    Show,
    Dismissing,
    Dismiss
}
