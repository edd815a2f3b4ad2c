/*
 * Relative server request paths for the question, answer, comment, collect, like, message and
 * article features of this module. The same strings also name the result messages.
 * AddCommentDialog registers receivers under COMMENT_ADD and COMMENT_REPLY_ADD and matches each
 * result to its pending request by the requestId in the message data. Renaming a path therefore
 * changes both the request target and the message key the dialog listens for.
 */
package com.dw.beauty.question.constant;

/**
 * Fields of an interface are implicitly public static final, so any class can use them as
 * IQuestion.NAME or by implementing the interface.
 */
public interface IQuestion {

    /**
     * 问答主页信息
     */
    String HOME_DATA = "/beauty/question/home/get";

    /**
     * 我的提问
     */
    String USER_QUESTION_LIST = "/beauty/question/user/list";

    /**
     * 我的回答
     */
    String USER_ANSWER_LIST = "/beauty/answer/user/list";

    /**
     * 我的收藏
     */
    String USER_COLLECT_LIST = "/beauty/collect/me/list";

    /**
     * 消息主页
     */
    String USER_MESSAGE_HOME = "/beauty/message/home/get";

    /**
     * 消息提示提示
     */
    String USER_MESSAGE_PROMPT = "/beauty/message/remind";

    /**
     * 消息列表
     */
    String USER_MESSAGE_LIST = "/beauty/message/list";

    /**
     * 评论列表
     */
    String COMMENT_LIST = "/beauty/comment/list";

    /**
     * 评论点赞
     */
    String COMMENT_PRAISE = "/beauty/comment/like/add";

    /**
     * 取消评论点赞
     */
    String COMMENT_PRAISE_CANCEL = "/beauty/comment/like/del";

    /**
     * 评论回复列表
     */
    String COMMENT_REPLY_LIST = "/beauty/reply/list";

    /**
     * 回答点赞
     */
    String ANSWER_PRAISE = "/beauty/like/add";

    /**
     * 取消回答点赞
     */
    String ANSWER_PRAISE_CANCEL = "/beauty/like/del";

    /**
     * 收藏
     */
    String COLLECT_ADD = "/beauty/collect/add";

    /**
     * 取消收藏
     */
    String COLLECT_DELETE = "/beauty/collect/del";

    /**
     * 提问
     */
    String QUESTION_ADD = "/beauty/question/add";

    /**
     * 问题列表
     */
    String QUESTION_LIST = "/beauty/question/list";

    /**
     * 问题详情
     */
    String QUESTION_DETAIL = "/beauty/question/get";

    /**
     * 回答列表
     */
    String ANSWER_DETAIL_LIST = "/beauty/answer/id/list";

    /**
     * 回答详情
     */
    String ANSWER_DETAIL = "/beauty/answer/get";

    /**
     * 回答
     */
    String ANSWER_ADD = "/beauty/answer/add";

    /**
     * 删除评论
     */
    String COMMENT_DELETE = "/beauty/comment/del";

    /**
     * 删除评论回复
     */
    String COMMENT_REPLY_DELETE = "/beauty/reply/del";

    /**
     * 美文详情
     */
    String ARTICLE_DETAIL = "/beauty/article/get";

    /**
     * 添加评论
     */
    String COMMENT_ADD = "/beauty/comment/add";

    /**
     * 添加评论回复
     */
    String COMMENT_REPLY_ADD = "/beauty/reply/add";

}
