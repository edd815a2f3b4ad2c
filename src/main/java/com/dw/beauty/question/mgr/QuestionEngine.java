/*
 * Process-wide holder, created lazily through singleton(), for the question manager and the
 * question info preferences cache. getQuestionSp returns null until init has run. release clears
 * the stored preferences but keeps both objects.
 */
package com.dw.beauty.question.mgr;

import android.content.Context;

public class QuestionEngine {
    private static QuestionEngine instance;

    public static QuestionEngine singleton() {
        if (null == instance) {
            synchronized (QuestionEngine.class) {
                if (null == instance) {
                    instance = new QuestionEngine();
                }
            }
        }
        return instance;
    }
    private QuestionInfoSp questionSp;

    private QuestionMgr questionMgr = new QuestionMgr();

    private QuestionEngine() {

    }

    public void init(Context context) {
        questionMgr.init(context);
        questionSp = new QuestionInfoSp(context);
    }

    public QuestionInfoSp getQuestionSp() {
        return this.questionSp;
    }

    public QuestionMgr getQuestionMgr() {
        return questionMgr;
    }

    /**
     * Declared to return Void and always returns null; before init it does nothing.
     */
    public Void release() {
        if (questionSp != null) {
            questionSp.deleteAll();
        }
        return null;
    }

}
