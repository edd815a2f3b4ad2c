/*
 * Parsed wrapper for one comment's reply list. It has no cursor, so all the replies arrive in a
 * single response.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * All replies of one comment.
 */
public class CommentReplyListModel {
    private List<CommentModel.CommentReplyModel> list;

    public List<CommentModel.CommentReplyModel> getList() {
        return list;
    }
}
