/*
 * Only the constants are declared; a kind carries no data of its own.
 */
package com.dw.baseconfig.window;

/**
 * Kind of popup, as callers name it in PopupInfo.
 */
public enum PopupType {
    Center,
    Bottom,
    Position,
    ImageViewer
}
