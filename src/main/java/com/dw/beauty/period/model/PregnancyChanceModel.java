/*
 * Read-only pair filled from the server, for example a chance of 125 means 12.5 percent.
 */
package com.dw.beauty.period.model;

/**
 * The chance of pregnancy on one day (day start in ms), in tenths of a percent.
 */
public class PregnancyChanceModel {
    private long time;
    private int chance;

    public long getTime() {
        return time;
    }

    public int getChance() {
        return chance;
    }
}
