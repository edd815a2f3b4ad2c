/*
 * Data for the question detail page: the question, a page of its answers and the cursor for the
 * next page. All three have setters, so a screen can assemble or update the model itself. For
 * example, it can replace answerList and cursor when another page arrives.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * A question with one page of its answers.
 */
public class QuestionDetailModel {
    private QuestionModel question;
    private List<AnswerModel> answerList;
    private String cursor;

    public QuestionModel getQuestion() {
        return question;
    }

    public void setQuestion(QuestionModel question) {
        this.question = question;
    }

    public List<AnswerModel> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerModel> answerList) {
        this.answerList = answerList;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
