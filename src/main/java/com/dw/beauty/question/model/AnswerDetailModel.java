/*
 * Deserialized bean used as the answer item type in a delegate list. position is transient, so it
 * stays out of Java serialization and out of Gson's default handling, and it reads 0 until
 * setPosition is called.
 */
package com.dw.beauty.question.model;

import com.dw.baseconfig.adapter.delegate.BaseItemModel;

import java.util.List;

/**
 * An answer with its question and first comments; position is the pager page it was loaded for
 * (set by the client).
 */
public class AnswerDetailModel extends BaseItemModel {
    private AnswerModel answer;
    private QuestionModel question;
    /**
     * Null when the reply carried no comments.
     */
    private List<CommentModel> commentList;
    private transient int position;

    @Override
    public int getItemType() {
        return ITEM_TYPE_ANSWER;
    }

    public AnswerModel getAnswer() {
        return answer;
    }

    public QuestionModel getQuestion() {
        return question;
    }

    public List<CommentModel> getCommentList() {
        return commentList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
