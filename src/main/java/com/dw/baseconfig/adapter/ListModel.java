/*
 * Plain holder for a paging cursor and a page name. AdapterDelegateManager keeps one through
 * setListModel for delegates to read.
 */
package com.dw.baseconfig.adapter;

public class ListModel {

    private String cursor;
    private String pageName;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
