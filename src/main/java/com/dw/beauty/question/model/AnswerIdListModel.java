/*
 * Holds one page of answer ids with the question they belong to, a size count and a flag for
 * whether more entries remain. It has no logic beyond getters and setters.
 */
package com.dw.beauty.question.model;

import java.util.List;

public class AnswerIdListModel {
    private List<AnswerIdModel> list;
    private boolean isMore;
    private int size;
    private QuestionModel questionModel;

    public AnswerIdListModel() {
        // A new instance starts with isMore true, so a caller that never sets the flag reads it as
        // having more entries.
        isMore = true;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<AnswerIdModel> getList() {
        return list;
    }

    public void setList(List<AnswerIdModel> list) {
        this.list = list;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public QuestionModel getQuestionModel() {
        return questionModel;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        this.questionModel = questionModel;
    }
}
