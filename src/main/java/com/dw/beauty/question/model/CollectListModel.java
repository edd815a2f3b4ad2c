/*
 * Holds one page of collected items with the cursor for the next page. It reuses the feed's item
 * type, so each row parses its data text lazily like a feed item.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * One page of the current user's collections.
 */
public class CollectListModel {
    private List<QAHomeDataModel.QAListModel> list;
    private String cursor;

    public List<QAHomeDataModel.QAListModel> getList() {
        return list;
    }

    public void setList(List<QAHomeDataModel.QAListModel> list) {
        this.list = list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
