/*
 * Parsed payload of an answer item; QAListModel.getHomeAnswerModel builds it from the item's JSON
 * data text.
 */
package com.dw.beauty.question.model;

/**
 * An answer card of the feed: the answer and its question.
 */
public class HomeAnswerModel {
    private AnswerModel answer;
    private QuestionModel question;

    public AnswerModel getAnswer() {
        return answer;
    }

    public QuestionModel getQuestion() {
        return question;
    }
}
