/*
 * Read-only page of comments filled from JSON. list and cursor drive paging, while count is a
 * total that does not depend on how many comments this page holds.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * One page of comments; count is the item's comment total.
 */
public class CommentListModel {
    private List<CommentModel> list;
    private String cursor;
    private int count;

    public List<CommentModel> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }

    public int getCount() {
        return count;
    }
}
