/*
 * Intent and bundle keys, item-type codes and home-tab codes shared across the question module's
 * screens and dialogs.
 */
package com.dw.beauty.question.constant;

public interface QuestionConstant {

    String ANSWER_ID = "aid";
    String QUESTION_ID = "qid";
    String ARTICLE_ID = "articleId";
    String COMMENT_ID = "commentId";
    String ITEM_ID = "itemId";
    String ITEM_TYPE = "itemType";
    String FROM_COMMENT_LIST = "fromCommentList";
    String USER_ID = "uid";

    /**
     * ITEM_TYPE carries one of these three values; the share preview falls back to TYPE_ANSWER
     * when none is given.
     */
    int TYPE_ANSWER = 1; //回答
    int TYPE_ARTICLE = 2; //美文
    int TYPE_QUESTION = 3; //问题
    String SECRET = "secret";

    String HOME_TAB_TYPE = "HOME_TAB_TYPE";
    int HOME_TAB_QUESTION = 0;
    int HOME_TAB_ANSWER = 1;

}
