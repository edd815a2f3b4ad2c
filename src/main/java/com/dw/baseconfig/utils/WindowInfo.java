/*
 * Holds one window top offset in a lazily created process-wide instance; getInstance is
 * synchronized so concurrent first calls create only one.
 */
package com.dw.baseconfig.utils;

public class WindowInfo {

    private static WindowInfo instance;

    private int windowTop;

    public static synchronized WindowInfo getInstance() {
        if (instance == null) {
            instance = new WindowInfo();
        }
        return instance;
    }

    public int getWindowTop() {
        return windowTop;
    }

    public void setWindowTop(int windowTop) {
        this.windowTop = windowTop;
    }
}
