/*
 * Only Bottom is declared, so no other placement can be chosen.
 */
package com.dw.baseconfig.window;

/**
 * Where an anchored popup opens relative to PopupInfo.atView.
 */
public enum PopupPosition {
    Bottom
}
