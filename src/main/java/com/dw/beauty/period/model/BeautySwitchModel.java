/*
 * Holds two separate string lists, offItems and noticeItems. Neither list is created here, so each
 * stays null until its setter runs.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class BeautySwitchModel {
    private List<String> offItems;
    private List<String> noticeItems;

    public List<String> getOffItems() {
        return offItems;
    }

    public void setOffItems(List<String> offItems) {
        this.offItems = offItems;
    }

    public List<String> getNoticeItems() {
        return noticeItems;
    }

    public void setNoticeItems(List<String> noticeItems) {
        this.noticeItems = noticeItems;
    }
}
