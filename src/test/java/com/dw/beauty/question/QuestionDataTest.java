/*
 * Exercises QuestionMgr's question, answer, like, collect, comment, message and paging requests
 * against QaServer, switching the signed-in user with login so that one user's action can be
 * checked from the other user's side. Each request goes through call, which takes the endpoint
 * path and a lambda that fires the manager method; model then reads the reply as the expected
 * model class. setUp starts QaServer and then takes the manager from the QuestionEngine singleton,
 * so every test starts with the server running. Each test signs in with its own user ids (1 and 2,
 * 11 and 12, 21 and 22, 31).
 */
package com.dw.beauty.question;

import static com.dw.beauty.question.QaServer.call;
import static com.dw.beauty.question.QaServer.login;
import static com.dw.beauty.question.QaServer.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mgr.QuestionMgr;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.CollectListModel;
import com.dw.beauty.question.model.CommentAddRequest;
import com.dw.beauty.question.model.CommentListModel;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.CommentReplyListModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.MessageListModel;
import com.dw.beauty.question.model.MessagePromptModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.beauty.question.model.QuestionAddRequest;
import com.dw.beauty.question.model.QuestionDetailModel;
import com.dw.beauty.question.model.QuestionListModel;
import com.dw.beauty.question.model.QuestionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The Q&A data jobs through QuestionMgr against the backend stand-in, as two users. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDataTest {
    /**
     * Manager that every request in these tests goes through; setUp takes it again from the engine
     * singleton before each test.
     */
    private QuestionMgr mgr;

    @Before
    public void setUp() throws Exception {
        // QaServer has to be running before any call in a test, so it is started first, ahead of
        // fetching the manager.
        QaServer.start();
        mgr = QuestionEngine.singleton().getQuestionMgr();
    }

    /**
     * Wraps a string as the single ContentData body item that question, answer and comment
     * requests carry in their content list.
     */
    private static ContentData text(String s) {
        ContentData d = new ContentData();
        d.setData(s);
        return d;
    }

    /**
     * Posts a question as whoever is currently logged in, with the given title and a fixed
     * one-item body. It returns the question as the server echoes it back, which carries the id
     * and secret that the detail and answer calls need later.
     */
    private QuestionModel ask(String title) {
        QuestionAddRequest r = new QuestionAddRequest();
        r.setTitle(title);
        r.setContentDataList(Collections.singletonList(text("details")));
        return model(call("/beauty/question/add", () -> mgr.addQuestion(r)), QuestionModel.class);
    }

    /**
     * Answers reuse QuestionAddRequest, and setting qid to the question's id is what ties the
     * answer to that question. The caller picks the answering user with login beforehand.
     */
    private AnswerModel answer(QuestionModel q, String s) {
        QuestionAddRequest r = new QuestionAddRequest();
        r.setQid(q.getId());
        r.setContentDataList(Collections.singletonList(text(s)));
        return model(call("/beauty/answer/add", () -> mgr.addAnswer(r)), AnswerModel.class);
    }

    /**
     * Reads the answer detail by the answer's id and secret and unwraps the inner answer, so that
     * like, collect and comment counts and flags are seen as the current user sees them.
     */
    private AnswerModel answerGet(AnswerModel a) {
        return model(call("/beauty/answer/get", () -> mgr.getAnswerDetail(a.getId(), a.getSecret())),
                AnswerDetailModel.class).getAnswer();
    }

    @Test
    public void askedQuestionIsListedAndAnswerReachesAsker() {
        // User 1 asks. The question list, fetched with a null cursor for the first page, is
        // expected to show this question at the top.
        login(1);
        QuestionModel q = ask("How long is a cycle?");
        QuestionListModel list = model(call("/beauty/question/list", () -> mgr.getQuestionList(null)),
                QuestionListModel.class);
        assertEquals("How long is a cycle?", list.getList().get(0).getTitle());

        // User 2 answers. The detail, looked up with the question's own id and secret, must report
        // one answer and list this answer first.
        login(2);
        AnswerModel a = answer(q, "About 28 days.");
        QuestionDetailModel detail = model(call("/beauty/question/get",
                () -> mgr.getQuestionDetail(q.getId(), null, q.getSecret())), QuestionDetailModel.class);
        assertEquals(1, detail.getQuestion().getAnswerNum());
        assertEquals(a.getId(), detail.getAnswerList().get(0).getId());
        QAHomeDataModel home = model(call("/beauty/question/home/get", () -> mgr.getHomeData(null)),
                QAHomeDataModel.class);
        // Once an answer exists, the first item of the first daily list on the home data is
        // expected to have type 1.
        assertEquals(1, home.getDailyList().get(0).getItems().get(0).getType());

        // Back as the asker: the remind prompt now carries an avatar list, and the message home's
        // first entry has msgType 5. A second remind after reading the message home returns a null
        // avatar list, so reading the home is expected to clear the reminder.
        login(1);
        MessagePromptModel prompt = model(call("/beauty/message/remind", mgr::getUserMessagePrompt),
                MessagePromptModel.class);
        assertNotNull(prompt.getAvatarList());
        MessageListModel messages = model(call("/beauty/message/home/get", mgr::getUserMessageHome),
                MessageListModel.class);
        assertEquals(5, messages.getList().get(0).getMsgType());
        assertNull(model(call("/beauty/message/remind", mgr::getUserMessagePrompt),
                MessagePromptModel.class).getAvatarList());
    }

    @Test
    public void likeAndCollectToggleAndCount() {
        login(11);
        QuestionModel q = ask("Cramps?");
        login(12);
        AnswerModel a = answer(q, "Warmth helps.");
        login(11);
        // Liking twice in a row as the same user must still leave a like count of 1, as the
        // assertion below checks.
        call("/beauty/like/add", () -> mgr.answerPraise(a.getId(), 1));
        call("/beauty/like/add", () -> mgr.answerPraise(a.getId(), 1));
        call("/beauty/collect/add", () -> mgr.addCollect(a.getId(), 1));
        AnswerModel liked = answerGet(a);
        assertTrue(liked.isLike() && liked.isCollect());
        assertEquals(1, liked.getLikeNum());
        assertEquals(1, liked.getCollectNum());
        CollectListModel mine = model(call("/beauty/collect/me/list", () -> mgr.getUserCollectList(null)),
                CollectListModel.class);
        assertEquals(a.getId(), mine.getList().get(0).getHomeAnswerModel().getAnswer().getId());

        // Cancelling both reverses them: the like count drops back to 0 and the user's collect
        // list comes back empty.
        call("/beauty/like/del", () -> mgr.answerPraiseCancel(a.getId(), 1));
        call("/beauty/collect/del", () -> mgr.deleteCollect(a.getId(), 1));
        assertEquals(0, answerGet(a).getLikeNum());
        assertTrue(model(call("/beauty/collect/me/list", () -> mgr.getUserCollectList(null)),
                CollectListModel.class).getList().isEmpty());
        login(12);
        // The answerer's message list, fetched with type argument 2 and a null cursor, must hold
        // exactly two entries after the like and collect actions above.
        assertEquals(2, model(call("/beauty/message/list", () -> mgr.getUserMessageList(null, 2)),
                MessageListModel.class).getList().size());
    }

    @Test
    public void commentAndReplyThenDeleted() {
        login(21);
        AnswerModel a = answer(ask("Sleep?"), "Eight hours.");
        login(22);
        // A comment on the answer is addressed by the answer's id with item type 1; addComment
        // gets false as its second argument.
        CommentAddRequest c = new CommentAddRequest();
        c.setItemId(a.getId());
        c.setItemType(1);
        c.setContentDataList(Collections.singletonList(text("Thanks!")));
        CommentModel comment = model(call("/beauty/comment/add", () -> mgr.addComment(c, false)), CommentModel.class);
        login(21);
        // The reply names its parent comment through cid and the commenter, user 22, through
        // uidTo; it keeps the same item id and type as the comment.
        CommentAddRequest r = new CommentAddRequest();
        r.setItemId(a.getId());
        r.setItemType(1);
        r.setCid(comment.getId());
        r.setUidTo(22);
        r.setContentDataList(Collections.singletonList(text("You're welcome")));
        CommentModel.CommentReplyModel reply = model(call("/beauty/reply/add", () -> mgr.addCommentReply(r)),
                CommentModel.CommentReplyModel.class);
        assertEquals(comment.getId(), reply.getCid());
        assertEquals(1, model(call("/beauty/reply/list", () -> mgr.getCommentReplyList(comment.getId(), null)),
                CommentReplyListModel.class).getList().size());
        // After one comment and one reply, the answer's comment count is 1, so the reply does not
        // add to it.
        assertEquals(1, answerGet(a).getCommentNum());

        // only its author deletes a comment; deleting it takes its replies along
        assertFalse(call("/beauty/comment/del", () -> mgr.deleteComment(comment)).arg1 == 0);
        // The assertion above shows that user 21, who did not write the comment, gets a non-zero
        // arg1 from the delete. The reply, written by user 21, is removed here by its own author.
        call("/beauty/reply/del", () -> mgr.deleteCommentReply(reply.getId()));
        login(22);
        // As the comment's author, user 22 gets arg1 0, and the answer's comment list then reports
        // a count of 0.
        assertEquals(0, call("/beauty/comment/del", () -> mgr.deleteComment(comment)).arg1);
        CommentListModel left = model(call("/beauty/comment/list", () -> mgr.getCommentList(a.getId(), 1, null)),
                CommentListModel.class);
        assertEquals(0, left.getCount());
    }

    @Test
    public void pagingByCursorEnds() {
        login(31);
        // 21 questions are one more than the 20 the first page is expected to return, so exactly
        // one is left for a second page.
        for (int i = 0; i < 21; i++) {
            ask("Question " + i);
        }
        QuestionListModel first = model(call("/beauty/question/user/list", () -> mgr.getUserQuestionList(31, null)),
                QuestionListModel.class);
        assertEquals(20, first.getList().size());
        assertNotNull(first.getCursor());
        QuestionListModel last = model(call("/beauty/question/user/list",
                () -> mgr.getUserQuestionList(31, first.getCursor())),
                QuestionListModel.class);
        // The second page, fetched with the first page's cursor, starts with the earliest question
        // asked, so the list runs newest first. Its null cursor marks the end of paging.
        assertEquals("Question 0", last.getList().get(0).getTitle());
        assertNull(last.getCursor());
    }
}
