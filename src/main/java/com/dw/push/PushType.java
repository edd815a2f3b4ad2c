/*
 * Push backends, each tied to a fixed integer code that getType returns.
 */
package com.dw.push;

public enum PushType {
    GETUI(3),
    HUAWEI(6),
    XIAOMI(4);

    private int type;

    PushType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
