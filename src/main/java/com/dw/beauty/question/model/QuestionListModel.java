/*
 * A page of questions and its cursor. Both fields have setters, so the model can also be built on
 * the client, not only parsed.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * One page of questions.
 */
public class QuestionListModel {
    private List<QuestionModel> list;
    private String cursor;

    public List<QuestionModel> getList() {
        return list;
    }

    public void setList(List<QuestionModel> list) {
        this.list = list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
