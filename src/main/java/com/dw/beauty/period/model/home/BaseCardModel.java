/*
 * Read-only base that the temperature and weight cards extend; nothing here sets either text.
 */
package com.dw.beauty.period.model.home;

/**
 * The title and subtitle every record card carries.
 */
public class BaseCardModel {
    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
