/*
 * Drives the question-and-answer screens under Robolectric against the server that QaServer.start
 * sets up before each test. Helpers log in as a numeric user id and post questions and answers
 * through QuestionMgr, so each test seeds its own data under its own ids before opening any
 * screen. Screens are opened through open, which records each controller so closeScreens can
 * pause, stop and destroy it afterwards. Asynchronous effects are awaited with waitText or
 * idleUntil. Server state is checked by calling the manager again and reading the returned model.
 */
package com.dw.beauty.question;

import static com.dw.beauty.question.QaServer.call;
import static com.dw.beauty.question.QaServer.login;
import static com.dw.beauty.question.QaServer.model;
import static com.dw.beauty.question.QaServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.beauty.question.answer.AnswerDetailActivity;
import com.dw.beauty.question.answer.ArticleDetailActivity;
import com.dw.beauty.question.answer.MakeQuestionActivity;
import com.dw.beauty.question.answer.PhotoSelectActivity;
import com.dw.beauty.question.answer.QuestionDetailActivity;
import com.dw.beauty.question.answer.QuestionListActivity;
import com.dw.beauty.question.answer.ShareQuestionPhotoActivity;
import com.dw.beauty.question.constant.QuestionConstant;
import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.mgr.QuestionMgr;
import com.dw.beauty.question.mine.UserCollectActivity;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.mine.UserMessageActivity;
import com.dw.beauty.question.mine.UserMessageCollectActivity;
import com.dw.beauty.question.model.AnswerDetailModel;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.CollectListModel;
import com.dw.beauty.question.model.CommentListModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionAddRequest;
import com.dw.beauty.question.model.QuestionDetailModel;
import com.dw.beauty.question.model.QuestionListModel;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beauty.question.utils.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Q&A screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QaScreensTest {
    /**
     * The shared QuestionMgr from QuestionEngine, used both to seed data and to read server state
     * back after a screen has acted.
     */
    private QuestionMgr mgr;
    /**
     * Every controller a test opens, so each is torn down after that test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        QaServer.start();
        mgr = QuestionEngine.singleton().getQuestionMgr();
    }

    /**
     * Logs in as uid first, so the question is posted by that user; returns the QuestionModel
     * parsed from the add response.
     */
    private QuestionModel ask(long uid, String title) {
        login(uid);
        QuestionAddRequest r = new QuestionAddRequest();
        r.setTitle(title);
        return model(call("/beauty/question/add", () -> mgr.addQuestion(r)), QuestionModel.class);
    }

    /**
     * Logs in as uid and posts text as one content block under q's id; the login stays uid after
     * it returns.
     */
    private AnswerModel answer(long uid, QuestionModel q, String text) {
        login(uid);
        ContentData d = new ContentData();
        d.setData(text);
        QuestionAddRequest r = new QuestionAddRequest();
        r.setQid(q.getId());
        r.setContentDataList(Collections.singletonList(d));
        return model(call("/beauty/answer/add", () -> mgr.addAnswer(r)), AnswerModel.class);
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() brings the activity through creation to a resumed, visible state before it is
        // handed back.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Each screen a test opened is closed in the order it was opened.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void feedShowsTodaysAnswerAndQuestions() {
        // User 101 asks and 102 answers, then 101 logs back in to view the feed as the question's
        // author.
        QuestionModel q = ask(101, "Feed question");
        answer(102, q, "Feed answer");
        login(101);
        FragmentActivity host = open(FragmentActivity.class, null);
        // QAFragment is hosted by a plain FragmentActivity; commitNow adds it at once, so its
        // views exist for the searches below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QAFragment.newInstance()).commitNow();
        View root = host.findViewById(android.R.id.content);
        waitText(root, "Feed answer");
        waitText(root, "Feed question");
        waitText(root, host.getString(R.string.qa_question_today));
        // The message count is searched for in the whole window, not only in the fragment's
        // content view.
        waitText(host.getWindow().getDecorView(), "1 new messages");
    }

    @Test
    public void listOpensDetailThenAnswer() {
        QuestionModel q = ask(111, "List question");
        answer(112, q, "List answer");
        QuestionListActivity list = open(QuestionListActivity.class, null);
        ((View) waitText(list.getWindow().getDecorView(), "List question").getParent().getParent()).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());

        QuestionDetailActivity detail = open(QuestionDetailActivity.class, next);
        // The answer text's parent is the clickable answer row.
        View row = (View) waitText(detail.getWindow().getDecorView(), "List answer").getParent();
        row.performClick();
        Intent answer = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        AnswerDetailActivity page = open(AnswerDetailActivity.class, answer);
        waitText(page.getWindow().getDecorView(), "List answer");
    }

    /**
     * Writes a 40 by 30 PNG to the cache directory and returns its path, giving the upload a real
     * file to read.
     */
    private static String pngFile() throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    @Test
    public void askWithPhotoThenAnswerAsAnotherUser() throws Exception {
        login(121);
        MakeQuestionActivity ask = open(MakeQuestionActivity.class, MakeQuestionActivity.buildIntent(
                RuntimeEnvironment.getApplication(), null));
        ((TextView) ask.findViewById(R.id.et_title)).setText("Photo question");
        SingleImageModel photo = new SingleImageModel();
        photo.path = pngFile();
        // Fakes the photo picker's result: an array holding the one image under SELECTED_IMAGE.
        Intent picked = new Intent().putExtra(PhotoSelectActivity.SELECTED_IMAGE, new SingleImageModel[]{photo});
        ask.findViewById(R.id.iv_photo_add).performClick();
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // Send is tapped only after the picked image reports upload success.
        QaServer.idleUntil(() -> photo.loadStatus == SingleImageModel.STATUS_UPLOAD_SUCCESS);
        ((CustomToolbar) ask.findViewById(R.id.title_bar)).getRightText().performClick();
        QaServer.idleUntil(ask::isFinishing);
        Intent shown = shadowOf(ask).getNextStartedActivity();
        // After posting, the started screen carries QUESTION_FROM set to true.
        assertTrue(shown.getBooleanExtra("QUESTION_FROM", false));

        // The newest question is read back from the list; its first content block's image URL must
        // serve a non-empty body.
        QuestionModel q = model(call("/beauty/question/list", () -> mgr.getQuestionList(null)),
                QuestionListModel.class).getList().get(0);
        assertEquals("Photo question", q.getTitle());
        String url = q.getContentDataList().get(0).getFile().imageList.get(0).url;
        assertTrue(new java.net.URL(url).openStream().readAllBytes().length > 0);

        // A second user opens the same screen with the question passed in, so this time it posts
        // an answer to q instead of a new question.
        login(122);
        MakeQuestionActivity reply = open(MakeQuestionActivity.class, MakeQuestionActivity.buildIntent(
                RuntimeEnvironment.getApplication(), q));
        ((TextView) reply.findViewById(R.id.et_content)).setText("Photo answer");
        ((CustomToolbar) reply.findViewById(R.id.title_bar)).getRightText().performClick();
        QaServer.idleUntil(reply::isFinishing);
        assertEquals(AnswerDetailActivity.class.getName(),
                shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
        // The question's detail now lists exactly one answer.
        assertEquals(1, model(call("/beauty/question/get", () -> mgr.getQuestionDetail(q.getId(), null, null)),
                QuestionDetailModel.class).getAnswerList().size());
    }

    @Test
    public void emptyQuestionIsNotSent() {
        login(131);
        MakeQuestionActivity ask = open(MakeQuestionActivity.class, MakeQuestionActivity.buildIntent(
                RuntimeEnvironment.getApplication(), null));
        ((TextView) ask.findViewById(R.id.et_content)).setText("details only");
        ((CustomToolbar) ask.findViewById(R.id.title_bar)).getRightText().performClick();
        // The empty title is refused with a toast, and nothing reaches the server: user 131's
        // question list stays empty.
        assertEquals(ask.getString(R.string.qa_question_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(model(call("/beauty/question/user/list", () -> mgr.getUserQuestionList(131, null)),
                QuestionListModel.class).getList().isEmpty());
    }

    private AnswerDetailActivity openAnswer(QuestionModel q, AnswerModel a) {
        // Opens the answer page for a with its question and secret, then waits until a's first
        // text block is shown.
        AnswerDetailActivity page = open(AnswerDetailActivity.class, AnswerDetailActivity.buildIntent(
                RuntimeEnvironment.getApplication(), a.getId(), q, a.getSecret(), 2));
        waitText(page.getWindow().getDecorView(), firstText(a));
        return page;
    }

    private static String firstText(AnswerModel a) {
        return a.getContentDataList().get(0).getData();
    }

    private static android.app.Dialog dialog(FragmentActivity host) {
        // The comment editor is a DialogFragment found by the "AddCommentDialog" tag; this returns
        // its Dialog.
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("AddCommentDialog")).getDialog();
    }

    private static void send(FragmentActivity host, String text) {
        // Waits for the dialog, types, confirms, then waits until the fragment is gone, so the
        // comment has been handled when send returns.
        QaServer.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag("AddCommentDialog") != null);
        android.app.Dialog dialog = dialog(host);
        ((TextView) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_ensure).performClick();
        QaServer.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag("AddCommentDialog") == null);
    }

    @Test
    public void commentReplyAndDeleteFromTheAnswer() {
        QuestionModel q = ask(141, "Comment question");
        AnswerModel a = answer(142, q, "Comment answer");
        login(141);
        AnswerDetailActivity page = openAnswer(q, a);
        // view_comment opens the comment dialog that send fills in.
        page.findViewById(R.id.view_comment).performClick();
        send(page, "First comment");
        View decor = page.getWindow().getDecorView();
        waitText(decor, "First comment");

        // A separate comment popup for the answer; tapping a comment in it starts a reply, and a
        // long press offers deletion.
        CommentPopupView popup = new CommentPopupView(page);
        popup.setStringData(a.getId(), 1, 1, false).show();
        ((View) waitText(popup, "First comment").getParent()).performClick();
        send(page, "A reply");
        waitText(popup, "A reply");
        ((View) QaServer.findText(popup, "First comment").getParent()).performLongClick();
        // The latest dialog is the delete confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        // Polls the server's comment list for the answer until its count reaches 0.
        QaServer.idleUntil(() -> model(call("/beauty/comment/list", () -> mgr.getCommentList(a.getId(), 1, null)),
                CommentListModel.class).getCount() == 0);
    }

    @Test
    public void commentOnTheNextAnswerCountsInTheBottomBar() {
        // Two answers are posted, and the newer one is opened first.
        QuestionModel q = ask(201, "Paging question");
        answer(202, q, "Older answer");
        AnswerModel shown = answer(203, q, "Newer answer");
        login(201);
        AnswerDetailActivity page = openAnswer(q, shown);
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewpager);
        // Waits until the pager's adapter reports 3 pages before moving to another one.
        QaServer.idleUntil(() -> pager.getAdapter().getCount() == 3);
        // Page 1 shows the older answer, so the comment goes to that answer.
        pager.setCurrentItem(1, false);
        waitText(page.getWindow().getDecorView(), "Older answer");
        page.findViewById(R.id.view_comment).performClick();
        send(page, "Comment on the next answer");
        // The bottom bar's comment count must read 1 for the page now shown.
        waitText(page.findViewById(R.id.view_comment), "1");
    }

    @Test
    public void commentIsCutAtTwoHundred() {
        QuestionModel q = ask(151, "Long comment question");
        AnswerModel a = answer(152, q, "Long comment answer");
        AnswerDetailActivity page = openAnswer(q, a);
        page.findViewById(R.id.view_comment).performClick();
        QaServer.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("AddCommentDialog") != null);
        TextView edit = dialog(page).findViewById(R.id.et_comment);
        // 250 'x' characters made from a zero-filled char array; the field keeps only the first
        // 200.
        edit.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, edit.getText().length());
    }

    @Test
    public void likeAndCollectShowInCollectionsAndTheirMessages() {
        QuestionModel q = ask(161, "Collect question");
        AnswerModel a = answer(162, q, "Collect answer");
        login(161);
        AnswerDetailActivity page = openAnswer(q, a);
        // Like and collect are both sent; the poll below waits until the server reports the answer
        // liked with one collect.
        page.findViewById(R.id.view_praise).performClick();
        page.findViewById(R.id.view_collection).performClick();
        QaServer.idleUntil(() -> {
            AnswerModel now = model(call("/beauty/answer/get", () -> mgr.getAnswerDetail(a.getId(), null)),
                    AnswerDetailModel.class).getAnswer();
            return now.isLike() && now.getCollectNum() == 1;
        });
        // The viewer's own collections list then shows the answer.
        UserCollectActivity collections = open(UserCollectActivity.class, null);
        waitText(collections.getWindow().getDecorView(), "Collect answer");

        // Switching to 162, the answer's author: the message list shows a row for the answer, and
        // its row opens the collect-and-like messages.
        login(162);
        UserMessageActivity messages = open(UserMessageActivity.class, null);
        ((View) waitText(messages.getWindow().getDecorView(), "Collect answer").getParent()).performClick();
        UserMessageCollectActivity likes = open(UserMessageCollectActivity.class,
                shadowOf(messages).getNextStartedActivity());
        // Both the collect prompt and the praise prompt must appear there.
        waitText(likes.getWindow().getDecorView(), likes.getString(R.string.message_prompt_answer_collect));
        waitText(likes.getWindow().getDecorView(), likes.getString(R.string.message_prompt_praise));
    }

    @Test
    public void userHomeListsTheUsersAnswers() {
        QuestionModel q = ask(171, "Home question");
        answer(172, q, "Home answer");
        // Opens the home page of user 172, who wrote the answer.
        UserHomeActivity home = open(UserHomeActivity.class, UserHomeActivity.buildIntent(
                RuntimeEnvironment.getApplication(), 172));
        waitText(home.getWindow().getDecorView(), "Home answer");
    }

    @Test
    public void shareCopiesTheQuestionLink() {
        QuestionModel q = ask(181, "Share question");
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, QuestionDetailActivity.buildIntent(
                RuntimeEnvironment.getApplication(), q.getId(), false, q.getSecret()));
        waitText(detail.getWindow().getDecorView(), "Share question");
        ((CustomToolbar) detail.findViewById(R.id.title_bar)).getRightText().performClick();
        ((View) waitText(detail.getWindow().getDecorView(), detail.getString(R.string.share_url)).getParent())
                .performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the question's share URL as a Uri, not as text.
        assertEquals(q.getShareUrl(), clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void articleOpensByItsLinkAndIsCollected() {
        login(192);
        // User 192 likes article 900002 first, so user 191 should see a like count of 1.
        call("/beauty/like/add", () -> mgr.answerPraise(900002, 2));
        ArticleDetailActivity page = openArticle(191);
        waitText(page.findViewById(R.id.view_praise), "1");
        page.findViewById(R.id.view_collection).performClick();
        // Polls the current user's collect list until it is non-empty.
        QaServer.idleUntil(() -> !model(call("/beauty/collect/me/list", () -> mgr.getUserCollectList(null)),
                CollectListModel.class).getList().isEmpty());
        UserCollectActivity collections = open(UserCollectActivity.class, null);
        // The collected article's title comes from the server's data for article 900002.
        waitText(collections.getWindow().getDecorView(), "What the basal temperature tells you");
    }

    private ArticleDetailActivity openArticle(long uid) {
        login(uid);
        // A plain FragmentActivity gives BTUrl.go a context to start from; the intent it starts
        // opens the article page.
        FragmentActivity feed = open(FragmentActivity.class, null);
        BTUrl.go(feed, "qbb6url://idea/articleDetail?articleId=900002&secret=a");
        ArticleDetailActivity page = open(ArticleDetailActivity.class, shadowOf(feed).getNextStartedActivity());
        // Waits until the WebView has loaded some URL, so the page has finished setting up.
        QaServer.idleUntil(() -> shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        return page;
    }

    @Test
    public void articlePageGivesTheLoginTokenOnlyToTheAppsOwnSite() {
        WebView web = openArticle(193).findViewById(R.id.webview);
        // The login token in the form the user agent carries it.
        String token = "token/" + BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
        // the stand-in's page is not on the app's own site
        assertFalse(web.getSettings().getUserAgentString().contains(token));
        // A navigation to the first URL must add the token to the user agent, and one to the other
        // host must remove it again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.qbb6.com/help");
        assertTrue(web.getSettings().getUserAgentString().contains(token));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        assertFalse(web.getSettings().getUserAgentString().contains(token));
    }

    @Test
    public void aClosedSharePopupIsNotKept() {
        ArticleDetailActivity page = openArticle(194);
        page.findViewById(R.id.tv_share).performClick();
        // The share button creates a popup held by the Share singleton.
        assertNotNull(Share.getInstance().getSharePopupView());
        waitText(page.getWindow().getDecorView(), page.getString(R.string.qa_cancel)).performClick();
        // Cancel must clear the singleton's reference to the popup.
        QaServer.idleUntil(() -> Share.getInstance().getSharePopupView() == null);
    }

    @Test
    public void thePhotoSharePageKeepsItsPictureWhenRecreated() {
        login(195);
        // The bitmap is placed on Share before the page opens; the page reads it from there.
        Share.getInstance().setShareBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
        ActivityController<ShareQuestionPhotoActivity> page = Robolectric.buildActivity(ShareQuestionPhotoActivity.class,
                ShareQuestionPhotoActivity.buildIntent(RuntimeEnvironment.getApplication(), QuestionConstant.TYPE_ARTICLE)).setup();
        // recreate replaces the activity; the controller is recorded after it, so closeScreens
        // tears down the recreated instance.
        page.recreate();
        opened.add(page);
        // iv_photo must still show a drawable after recreation.
        assertNotNull(((ImageView) page.get().findViewById(R.id.iv_photo)).getDrawable());
    }

    /** The device's photo library: two pictures. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same two rows, whatever the uri, projection or selection; the
            // first row has the higher date_modified.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "date_modified", "_id", "width", "height"});
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "2", "1", "400", "300"});
            c.addRow(new Object[]{"/sdcard/DCIM/b.jpg", "1", "2", "400", "300"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing; only query gives data.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoPickerStopsAtTheCallersLimit() {
        login(196);
        // Registers Gallery under the authority "media" before the picker opens, so the picker's
        // image query gets its two rows.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PhotoSelectActivity picker = open(PhotoSelectActivity.class, PhotoSelectActivity.buildIntent(
                RuntimeEnvironment.getApplication(), 1, new ArrayList<>()));
        RecyclerView grid = picker.findViewById(R.id.rv_content);
        // Waits until both pictures are laid out in the grid.
        QaServer.idleUntil(() -> grid.getChildCount() == 2);
        View first = grid.getChildAt(0).findViewById(R.id.iv_select);
        View second = grid.getChildAt(1).findViewById(R.id.iv_select);
        // The limit passed to buildIntent is 1, so the first tap selects and the second must be
        // refused.
        first.performClick();
        second.performClick();
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }
}
