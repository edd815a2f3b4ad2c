/*
 * Setters only, with no getters, so these values are read straight from the fields when the body
 * is sent.
 */
package com.dw.beauty.period.model;

/**
 * Body of /period/cycle/status/save: the day and the answer to the period came/ended prompt.
 */
public class PeriodStatusRequest {
    private long recordTime;
    private int status;

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
