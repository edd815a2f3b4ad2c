/*
 * Write-only request body: it is filled through setters and then serialized. Unset fields keep
 * their defaults, so qid is 0 and title is null when they are not set.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * Body of /beauty/question/add (title) and /beauty/answer/add (qid of the question answered).
 */
public class QuestionAddRequest {
    private long qid;
    private String title;
    private List<ContentData> contentDataList;

    public void setQid(long qid) {
        this.qid = qid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentDataList(List<ContentData> contentDataList) {
        this.contentDataList = contentDataList;
    }
}
