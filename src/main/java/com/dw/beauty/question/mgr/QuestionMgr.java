/*
 * Sends the beauty question-and-answer HTTPS requests through the mRPCClient inherited from
 * BaseMgr. These cover the home feed, question, answer and article details, posting questions,
 * answers, comments and replies, likes, collections, user lists and messages. Each method returns
 * that client's int result unchanged. GET calls put their query values in a HashMap, while every
 * POST passes exactly one of a parameter map or a request body, with the other argument null. Each
 * call builds its own OnResponseListener, and most of these are empty. Where a listener does work,
 * onResponse caches the first home page in QuestionEngine's question store, or afterResponse
 * copies the affected ids into the addition Bundle, and only when err is 0.
 */
package com.dw.beauty.question.mgr;

import android.os.Bundle;

import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.beauty.question.model.CommentAddRequest;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.beauty.question.model.QuestionAddRequest;
import com.dw.btime.engine.BaseMgr;

import java.util.HashMap;

/**
 * Declares no fields of its own; the only state the methods touch is the inherited mRPCClient and
 * the QuestionEngine singleton reached from getHomeData.
 */
public class QuestionMgr extends BaseMgr {

    public QuestionMgr() {
        super("QuestionMgr");
    }

    //Question Home
    public int getHomeData(final String cursor) {
        // The page size is fixed at 20, as in the other paged calls. The cursor is omitted when
        // null, and this listener treats a null cursor as the first page.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {
                if (err == 0) {
                    // Only a successful response to the first page, with a null cursor, replaces
                    // the cached home info. Later pages are never written, so the cache holds just
                    // the opening page.
                    if (cursor == null) {
                        // The cast relies on the client delivering the PeriodRes class named in
                        // runGetHttps. A null model is skipped, so the previously cached home info
                        // stays in place.
                        PeriodRes res = (PeriodRes) resp;
                        QAHomeDataModel model = res.getModel(QAHomeDataModel.class);
                        if (model != null) {
                            QuestionEngine.singleton().getQuestionSp().setQuestionHomeInfo(model);
                        }
                    }
                } else {
                    QuestionEngine.singleton().getQuestionSp().getQuestionHomeInfo();
                }

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        // Returns the client's int at once; the home-info cache is written only when the listener
        // runs.
        return mRPCClient.runGetHttps("/beauty/question/home/get", params, PeriodRes.class, listener, null);
    }

    public int getQuestionList(final String cursor) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Same cursor rule as getHomeData: the key is left out when cursor is null, and the size
        // is always 20.
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/question/list", params, PeriodRes.class, listener, null);
    }

    /**
     * qid and secret are sent on every call, even when secret is null; how a null value is encoded
     * is up to mRPCClient.
     */
    public int getQuestionDetail(final long qid, final String cursor, final String secret) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("qid", qid);
        params.put("secret", secret);
        // size is added only together with a cursor. A first call with a null cursor therefore
        // sends neither key and leaves the page size to the server.
        if (cursor != null) {
            params.put("cursor", cursor);
            params.put("size", 20);
        }
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/question/get", params, PeriodRes.class, listener, null);
    }

    /**
     * Takes no cursor, so repeated calls with the same aid request the same list; size 20 is sent
     * anyway.
     */
    public int getAnswerDetailList(final long aid, final String secret) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("aid", aid);
        params.put("size", 20);
        params.put("secret", secret);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/answer/id/list", params, PeriodRes.class, listener, null);
    }

    /**
     * Sends only aid and secret, with no paging, and its listener does nothing with the result.
     */
    public int getAnswerDetail(final long aid, final String secret) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("aid", aid);
        params.put("secret", secret);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/answer/get", params, PeriodRes.class, listener, null);
    }

    /**
     * The article is addressed by itemId rather than a question or answer id, and the key name
     * matches the one used by the like and collect calls.
     */
    public int getArticleDetail(final long itemId, final String secret) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("secret", secret);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/article/get", params, PeriodRes.class, listener, null);
    }

    /**
     * The request object is sent as the POST body with null parameters. No id is recorded on
     * success, because the listener is empty.
     */
    public int addQuestion(QuestionAddRequest request) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/question/add", null, request, PeriodRes.class, listener);
    }

    /**
     * Takes the same QuestionAddRequest type as addQuestion; only the path differs, so the request
     * fields must suit the answer endpoint.
     */
    public int addAnswer(QuestionAddRequest request) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/answer/add", null, request, PeriodRes.class, listener);
    }

    /**
     * Both itemId and itemType are sent as parameters, so the same call can like different kinds
     * of item.
     */
    public int answerPraise(final long itemId, final int itemType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                // Only on success are itemId and itemType copied into addition under keys of the
                // same names; an error leaves the bundle untouched.
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                    addition.putInt("itemType", itemType);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/like/add", params, null, PeriodRes.class, listener);
    }

    /**
     * Uses the same parameters and the same bundle keys as answerPraise on the delete path, so the
     * keys alone do not show whether a like was added or removed.
     */
    public int answerPraiseCancel(final long itemId, final int itemType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                    addition.putInt("itemType", itemType);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/like/del", params, null, PeriodRes.class, listener);
    }

    /**
     * itemType is sent to the server, but on success only itemId is copied into the bundle, unlike
     * the like calls, which store both.
     */
    public int addCollect(final long itemId, final int itemType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/collect/add", params, null, PeriodRes.class, listener);
    }

    /**
     * Mirrors addCollect on the delete path: itemType is sent, and only itemId is recorded on
     * success.
     */
    public int deleteCollect(final long itemId, final int itemType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/collect/del", params, null, PeriodRes.class, listener);
    }

    /**
     * cursor is put even when null, unlike getHomeData, which leaves it out; the client decides
     * how a null value is sent.
     */
    public int getCommentList(final long itemId, final int itemType, final String cursor) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        params.put("cursor", cursor);
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/comment/list", params, PeriodRes.class, listener, null);
    }

    /**
     * A caller-supplied listener replaces the default, which lets the caller handle the reply list
     * itself. Passing null installs one that ignores the response. Only cid is sent, with no
     * cursor or size.
     */
    public int getCommentReplyList(final long cid, CloudCommand.OnResponseListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cid", cid);
        if (listener == null) {
            listener = new CloudCommand.OnResponseListener() {

                @Override
                public void onResponse(int what, int err, Object resp) {

                }

                @Override
                public void afterResponse(int what, int err, Object resp, Bundle addition) {

                }
            };
        }
        return mRPCClient.runGetHttps("/beauty/reply/list", params, PeriodRes.class, listener, null);
    }

    /**
     * fromCommentList does not change the request at all. It is only echoed into the bundle on
     * success, next to the item id.
     */
    public int addComment(final CommentAddRequest request, final boolean fromCommentList) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    // request.getItemId() is read when the listener runs, not when addComment is
                    // called, because the listener captures the request reference.
                    addition.putLong("itemId", request.getItemId());
                    addition.putBoolean("fromCommentList", fromCommentList);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/comment/add", null, request, PeriodRes.class, listener);
    }

    public int deleteComment(final CommentModel comment) {
        // A null comment sends nothing and returns 0 at once, so the listener below can
        // dereference comment safely.
        if (comment == null) {
            return 0;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the comment id goes to the server; the item id is read from the same captured
        // comment object later, for the bundle.
        params.put("id", comment.getId());
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    // On success, both the owning itemId and the deleted commentId are recorded,
                    // so a reader of the bundle can find the comment inside its item.
                    addition.putLong("itemId", comment.getItemId());
                    addition.putLong("commentId", comment.getId());
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/comment/del", params, null, PeriodRes.class, listener);
    }

    /**
     * The reply body goes in the POST body. On success, only the request's itemId is recorded, not
     * a comment or reply id.
     */
    public int addCommentReply(final CommentAddRequest request) {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", request.getItemId());
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/reply/add", null, request, PeriodRes.class, listener);
    }

    /**
     * Only the reply id is sent, and the listener records nothing, so this call puts no ids into
     * the bundle on success.
     */
    public int deleteCommentReply(final long id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/reply/del", params, null, PeriodRes.class, listener);
    }

    /**
     * Only commentId is sent, under the key cid. itemId never reaches the server and is captured
     * only so it can be copied into the bundle with commentId on success.
     */
    public int commentPraise(final long itemId, final long commentId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cid", commentId);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                    addition.putLong("commentId", commentId);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/comment/like/add", params, null, PeriodRes.class, listener);
    }

    /**
     * Same parameters and bundle keys as commentPraise, on the unlike path.
     */
    public int commentPraiseCancel(final long itemId, final long commentId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cid", commentId);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {
                if (err == 0) {
                    addition.putLong("itemId", itemId);
                    addition.putLong("commentId", commentId);
                }
            }
        };
        return mRPCClient.runPostHttps("/beauty/comment/like/del", params, null, PeriodRes.class, listener);
    }

    /**
     * uid, the cursor (even when null) and size 20 are always sent; the listener ignores the
     * result.
     */
    public int getUserAnswerList(final long uid, final String cursor) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("cursor", cursor);
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/answer/user/list", params, PeriodRes.class, listener, null);
    }

    /**
     * Built the same way as getUserAnswerList, with the same uid, cursor and size keys, on the
     * question path.
     */
    public int getUserQuestionList(final long uid, final String cursor) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("cursor", cursor);
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/question/user/list", params, PeriodRes.class, listener, null);
    }

    /**
     * Sends no user id, only the cursor (even when null) and size 20.
     */
    public int getUserCollectList(final String cursor) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cursor", cursor);
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/collect/me/list", params, PeriodRes.class, listener, null);
    }

    /**
     * Sends size 20 with no cursor, so each call asks for the same first page.
     */
    public int getUserMessageHome() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/message/home/get", params, PeriodRes.class, listener, null);
    }

    /**
     * type is passed through unchanged, and cursor is sent even when null.
     */
    public int getUserMessageList(final String cursor, final int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cursor", cursor);
        params.put("type", type);
        params.put("size", 20);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {

            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/message/list", params, PeriodRes.class, listener, null);
    }

    public int getUserMessagePrompt() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // An empty parameter map, rather than null, is passed, so this request carries no query
        // values.
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int what, int err, Object resp) {

            }

            @Override
            public void afterResponse(int what, int err, Object resp, Bundle addition) {

            }
        };
        return mRPCClient.runGetHttps("/beauty/message/remind", params, PeriodRes.class, listener, null);
    }

}
