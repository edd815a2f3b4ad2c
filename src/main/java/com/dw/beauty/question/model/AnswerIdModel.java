/*
 * No setters, so the pair is fixed once built; the secret is not checked and may be null.
 */
package com.dw.beauty.question.model;

/**
 * Id and secret of one answer, enough to load it.
 */
public class AnswerIdModel {
    private long id;
    private String secret;

    public AnswerIdModel(long id, String secret) {
        this.id = id;
        this.secret = secret;
    }

    public long getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }
}
