/*
 * Read-only payload parsed from JSON, with no setters. duration, intervalTime and state are kept
 * as the raw ints received, with no checks or unit conversion.
 */
package com.dw.beauty.user.model;

/**
 * Payload of /period/initial: whether the user still has to run the initial setup, and the cycle
 * values handed on to the period module.
 */
public class InitData {
    private boolean needInitial;
    private int duration;
    private int intervalTime;
    private int state;

    public boolean isNeedInitial() {
        return needInitial;
    }

    public int getDuration() {
        return duration;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getState() {
        return state;
    }
}
