package com.dw.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stands in for the backend's question-and-answer service (/beauty/question, answer, article,
 * comment, reply, like, collect and message endpoints). Questions, answers, comments, replies,
 * likes, collections and the messages they cause are state shared by all users of one server;
 * counts are derived from them. Articles come from articles.json beside this file; the server
 * serves their pages, pictures and share pages under /beauty/page/.
 */
final class QuestionApi {
    static final int TYPE_ANSWER = 1, TYPE_ARTICLE = 2, TYPE_QUESTION = 3;
    static final int RC_BAD_PARAM = 2001, RC_NOT_ALLOWED = 2003;
    /** Read by AnswerDetailFragment: the empty view shows the server's text. */
    static final int RC_NOT_FOUND = 30001, RC_BAD_SECRET = 30002;
    static final int MAX_COMMENT = 200, FOLDED_REPLIES = 2, DETAIL_COMMENTS = 2;
    private static final long DAY = 24 * 3600 * 1000L;

    static final class Post {
        long id, uid, qid, createTime;
        String secret, title;
        JsonArray content = new JsonArray();
        int visitNum;
    }

    static final class Comment {
        long id, itemId, uid, cid, replyTo, uidTo, createTime;
        int itemType;
        JsonArray content;
    }

    static final class Article {
        long id;
        String title, des;
        int daysAgo, visitNum;
        String color;
        List<String> paragraphs;
        long createTime;
        String secret = "a";
    }

    static final class Msg {
        long id, to, from, createTime;
        int type;
        boolean author, read;
        String content, url;
    }

    static final class Collect {
        long uid, itemId, time;
        int itemType;
    }

    private final BackendServer s;
    private final Map<Long, Post> questions = new LinkedHashMap<>();
    private final Map<Long, Post> answers = new LinkedHashMap<>();
    private final Map<Long, Article> articles = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Comment> replies = new LinkedHashMap<>();
    /** "itemType:itemId:uid" for answers and articles, "c:cid:uid" for comments. */
    private final Set<String> likes = new HashSet<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    /** When each user last loaded the feed's first page. */
    private final Map<Long, Long> feedSeen = new java.util.HashMap<>();
    private long nextId = 1;

    private QuestionApi(BackendServer s) {
        this.s = s;
        JsonArray list = JsonParser.parseReader(new InputStreamReader(
                QuestionApi.class.getResourceAsStream("articles.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        long today = dayOf(System.currentTimeMillis());
        for (JsonElement e : list) {
            Article a = BackendServer.GSON.fromJson(e, Article.class);
            a.createTime = today - a.daysAgo * DAY + 8 * 3600 * 1000L;
            articles.put(a.id, a);
        }
    }

    static void register(BackendServer s) {
        QuestionApi api = new QuestionApi(s);
        s.get("/beauty/question/home/get", api::home);
        s.get("/beauty/question/list", c -> api.questionPage(c, q -> true));
        s.get("/beauty/question/user/list", c -> api.questionPage(c, q -> q.uid == num(c, "uid")));
        s.get("/beauty/question/get", api::questionGet);
        s.post("/beauty/question/add", api::questionAdd);
        s.get("/beauty/answer/id/list", api::answerIds);
        s.get("/beauty/answer/get", api::answerGet);
        s.post("/beauty/answer/add", api::answerAdd);
        s.get("/beauty/answer/user/list", api::userAnswers);
        s.get("/beauty/article/get", api::articleGet);
        s.post("/beauty/like/add", c -> api.like(c, true));
        s.post("/beauty/like/del", c -> api.like(c, false));
        s.post("/beauty/collect/add", c -> api.collect(c, true));
        s.post("/beauty/collect/del", c -> api.collect(c, false));
        s.get("/beauty/collect/me/list", api::collectList);
        s.get("/beauty/comment/list", api::commentList);
        s.post("/beauty/comment/add", c -> api.commentAdd(c, false));
        s.post("/beauty/reply/add", c -> api.commentAdd(c, true));
        s.post("/beauty/comment/del", c -> api.commentDel(c, api.comments));
        s.post("/beauty/reply/del", c -> api.commentDel(c, api.replies));
        s.post("/beauty/comment/like/add", c -> api.commentLike(c, true));
        s.post("/beauty/comment/like/del", c -> api.commentLike(c, false));
        s.get("/beauty/reply/list", api::replyList);
        s.get("/beauty/message/home/get", api::messageHome);
        s.get("/beauty/message/list", api::messageList);
        s.get("/beauty/message/remind", api::remind);
        s.serve("/beauty/page/", api::servePage);
        UserApi.setRemindCounts(s, uid -> new int[]{api.unreadCount(uid), api.helperCount(uid)});
    }

    // ---- helpers

    private static long num(Call c, String name) {
        String v = c.q(name);
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiException(RC_BAD_PARAM, "bad " + name);
        }
    }

    private static int size(Call c) {
        long n = num(c, "size");
        return n <= 0 ? 20 : (int) n;
    }

    private static long dayOf(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String secret() {
        return Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
    }

    /** Items of one page, newest (highest id) first, after the id in cursor; cursor null at the end. */
    private static <T> JsonObject page(Call c, List<T> newestFirst, java.util.function.ToLongFunction<T> id,
                                       java.util.function.Function<T, Object> json) {
        long after = c.q("cursor") == null ? Long.MAX_VALUE : num(c, "cursor");
        int size = size(c);
        JsonArray list = new JsonArray();
        T last = null;
        boolean more = false;
        for (T t : newestFirst) {
            if (id.applyAsLong(t) >= after) {
                continue;
            }
            if (list.size() == size) {
                more = true;
                break;
            }
            list.add(BackendServer.GSON.toJsonTree(json.apply(t)));
            last = t;
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        if (more) {
            o.addProperty("cursor", String.valueOf(id.applyAsLong(last)));
        }
        return o;
    }

    private static <T> List<T> newestFirst(Iterable<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (keep.test(t)) {
                out.add(0, t);
            }
        }
        return out;
    }

    /** The user's public data from the accounts UserApi keeps ({} for an unknown uid). */
    private JsonObject user(long uid) {
        JsonObject u = UserApi.publicUser(s, uid);
        return u == null ? new JsonObject() : u;
    }

    private String userName(long uid) {
        JsonElement e = user(uid).get("screenName");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String userAvatar(long uid) {
        JsonElement e = user(uid).get("avatar");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Checks a posted content list and makes its images displayable: an image part may carry the
     * FileData the upload answered ({fid, secret, fileType, width, height}); it is stored as the
     * FileModel the app loads ({width, height, imageList:[{url, size}]}).
     */
    private JsonArray content(JsonElement posted, int maxText, boolean textRequired) {
        JsonArray out = new JsonArray();
        int images = 0;
        boolean text = false;
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                JsonObject part = e.getAsJsonObject();
                int type = part.has("type") ? part.get("type").getAsInt() : 0;
                String data = part.has("data") && !part.get("data").isJsonNull() ? part.get("data").getAsString() : "";
                if (type == 0) {
                    if (data.trim().isEmpty()) {
                        continue;
                    }
                    if (data.length() > maxText) {
                        throw new ApiException(RC_BAD_PARAM, "text longer than " + maxText);
                    }
                    text = true;
                } else if (type == 1) {
                    if (++images > 9) {
                        throw new ApiException(RC_BAD_PARAM, "at most 9 images");
                    }
                    data = imageModel(data);
                } else {
                    throw new ApiException(RC_BAD_PARAM, "unknown content type " + type);
                }
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("data", data);
                out.add(o);
            }
        }
        if (textRequired && !text) {
            throw new ApiException(RC_BAD_PARAM, "content is empty");
        }
        return out;
    }

    private String imageModel(String data) {
        JsonObject fd;
        try {
            fd = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(RC_BAD_PARAM, "bad image");
        }
        if (fd.has("imageList")) {
            return data;
        }
        if (!fd.has("fid") || !fd.has("secret")) {
            throw new ApiException(RC_BAD_PARAM, "bad image");
        }
        int fileType = fd.has("fileType") ? fd.get("fileType").getAsInt() : 1001;
        String ext = fileType == 1003 ? ".png" : fileType == 1004 ? ".gif" : fileType == 1006 ? ".webp" : ".jpg";
        int w = fd.has("width") ? fd.get("width").getAsInt() : 0;
        int h = fd.has("height") ? fd.get("height").getAsInt() : 0;
        JsonObject q = new JsonObject();
        q.addProperty("url", s.baseUrl() + "/files/" + fd.get("fid").getAsLong() + "_" + fd.get("secret").getAsString() + ext);
        q.addProperty("size", Math.max(w, h));
        JsonArray list = new JsonArray();
        list.add(q);
        JsonObject fm = new JsonObject();
        fm.add("fid", fd.get("fid"));
        fm.addProperty("width", w);
        fm.addProperty("height", h);
        fm.add("imageList", list);
        return fm.toString();
    }

    private static String firstText(JsonArray content) {
        for (JsonElement e : content) {
            if (e.getAsJsonObject().get("type").getAsInt() == 0) {
                return e.getAsJsonObject().get("data").getAsString();
            }
        }
        return "";
    }

    private boolean liked(int type, long id, long uid) {
        return likes.contains(type + ":" + id + ":" + uid);
    }

    private int likeNum(int type, long id) {
        int n = 0;
        for (String l : likes) {
            if (l.startsWith(type + ":" + id + ":")) {
                n++;
            }
        }
        return n;
    }

    private Collect findCollect(int type, long id, long uid) {
        for (Collect k : collects) {
            if (k.itemType == type && k.itemId == id && k.uid == uid) {
                return k;
            }
        }
        return null;
    }

    private int collectNum(int type, long id) {
        int n = 0;
        for (Collect k : collects) {
            if (k.itemType == type && k.itemId == id) {
                n++;
            }
        }
        return n;
    }

    private int commentNum(int type, long id) {
        int n = 0;
        for (Comment k : comments.values()) {
            if (k.itemType == type && k.itemId == id) {
                n++;
            }
        }
        return n;
    }

    private List<Post> answersOf(long qid) {
        return newestFirst(answers.values(), a -> a.qid == qid);
    }

    /** The recommended answer of a question: its most liked one (at least one like), oldest on a tie. */
    private boolean rec(Post a) {
        Post best = null;
        int bestLikes = 0;
        for (Post o : answers.values()) {
            int n = likeNum(TYPE_ANSWER, o.id);
            if (o.qid == a.qid && n > bestLikes) {
                best = o;
                bestLikes = n;
            }
        }
        return best == a;
    }

    private Post question(long id, String secret) {
        Post q = questions.get(id);
        if (q == null) {
            throw new ApiException(RC_NOT_FOUND, "This question does not exist.");
        }
        if (secret != null && !secret.equals(q.secret)) {
            throw new ApiException(RC_BAD_SECRET, "This question can't be opened.");
        }
        return q;
    }

    private Post answer(long id, String secret) {
        Post a = answers.get(id);
        if (a == null) {
            throw new ApiException(RC_NOT_FOUND, "This answer has been deleted.");
        }
        if (secret != null && !secret.equals(a.secret)) {
            throw new ApiException(RC_BAD_SECRET, "This answer can't be opened.");
        }
        return a;
    }

    private Article article(long id) {
        Article a = articles.get(id);
        if (a == null) {
            throw new ApiException(RC_NOT_FOUND, "This article does not exist.");
        }
        return a;
    }

    // ---- urls the app opens (routes of Route_question) and pages the server serves

    static String questionUrl(Post q) {
        return "qbb6url://idea/questionDetail?qid=" + q.id + "&secret=" + q.secret;
    }

    static String answerUrl(Post a) {
        return "qbb6url://idea/answerDetail?aid=" + a.id + "&secret=" + a.secret;
    }

    static String articleUrl(Article a) {
        return "qbb6url://idea/articleDetail?articleId=" + a.id + "&secret=" + a.secret;
    }

    private String itemUrl(int itemType, long itemId) {
        return itemType == TYPE_ARTICLE ? articleUrl(articles.get(itemId)) : answerUrl(answers.get(itemId));
    }

    private String pageUrl(String kind, long id) {
        return s.baseUrl() + "/beauty/page/" + kind + "/" + id;
    }

    // ---- json of the entities, as the viewer uid sees them

    JsonObject questionJson(Post q, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("title", q.title);
        o.add("contentDataList", q.content);
        o.addProperty("answerNum", answersOf(q.id).size());
        o.addProperty("collectNum", collectNum(TYPE_QUESTION, q.id));
        o.addProperty("collect", findCollect(TYPE_QUESTION, q.id, viewer) != null);
        o.addProperty("createTime", q.createTime);
        o.addProperty("secret", q.secret);
        o.addProperty("userName", userName(q.uid));
        o.addProperty("shareUrl", pageUrl("question", q.id));
        return o;
    }

    JsonObject answerJson(Post a, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("secret", a.secret);
        o.addProperty("uid", a.uid);
        o.addProperty("userName", userName(a.uid));
        o.addProperty("userAvatar", userAvatar(a.uid));
        o.add("contentDataList", a.content);
        o.addProperty("commentNum", commentNum(TYPE_ANSWER, a.id));
        o.addProperty("likeNum", likeNum(TYPE_ANSWER, a.id));
        o.addProperty("like", liked(TYPE_ANSWER, a.id, viewer));
        o.addProperty("collectNum", collectNum(TYPE_ANSWER, a.id));
        o.addProperty("collect", findCollect(TYPE_ANSWER, a.id, viewer) != null);
        o.addProperty("visitNum", a.visitNum);
        o.addProperty("rec", rec(a));
        o.addProperty("createTime", a.createTime);
        o.addProperty("shareUrl", pageUrl("answer", a.id));
        return o;
    }

    JsonObject answerWithQuestion(Post a, long viewer) {
        JsonObject o = new JsonObject();
        o.add("answer", answerJson(a, viewer));
        o.add("question", questionJson(questions.get(a.qid), viewer));
        return o;
    }

    JsonObject articleJson(Article a, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("des", a.des);
        o.addProperty("url", pageUrl("article", a.id));
        o.addProperty("picture", pageUrl("picture", a.id) + ".png");
        o.addProperty("visitNum", a.visitNum);
        o.addProperty("likeNum", likeNum(TYPE_ARTICLE, a.id));
        o.addProperty("like", liked(TYPE_ARTICLE, a.id, viewer));
        o.addProperty("commentNum", commentNum(TYPE_ARTICLE, a.id));
        o.addProperty("collectNum", collectNum(TYPE_ARTICLE, a.id));
        o.addProperty("collect", findCollect(TYPE_ARTICLE, a.id, viewer) != null);
        o.addProperty("logTrackInfo", "article_" + a.id);
        return o;
    }

    /** A feed or collection item; its data is the payload as JSON text. */
    private static JsonObject listItem(int type, String url, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("url", url);
        o.addProperty("data", data.toString());
        return o;
    }

    JsonObject replyJson(Comment r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("cid", r.cid);
        o.addProperty("uid", r.uid);
        o.addProperty("userName", userName(r.uid));
        o.addProperty("userAvatar", userAvatar(r.uid));
        o.addProperty("createTime", r.createTime);
        o.add("contentDataList", r.content);
        o.addProperty("replyTo", r.replyTo);
        if (r.replyTo > 0) {
            o.addProperty("userToName", userName(r.uidTo));
        }
        return o;
    }

    JsonObject commentJson(Comment k, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("itemId", k.itemId);
        o.addProperty("itemType", k.itemType);
        o.addProperty("uid", k.uid);
        o.addProperty("userName", userName(k.uid));
        o.addProperty("userAvatar", userAvatar(k.uid));
        o.addProperty("createTime", k.createTime);
        o.add("contentDataList", k.content);
        o.addProperty("likeNum", likeNum(0, k.id));
        o.addProperty("like", liked(0, k.id, viewer));
        List<Comment> rs = newestFirst(replies.values(), r -> r.cid == k.id);
        JsonArray list = new JsonArray();
        for (int i = 0; i < rs.size() && i < FOLDED_REPLIES; i++) {
            list.add(replyJson(rs.get(i)));
        }
        o.add("replyList", list);
        o.addProperty("moreReply", rs.size() > FOLDED_REPLIES);
        return o;
    }

    // ---- messages

    private void message(long to, long from, int type, boolean author, String content, String url) {
        if (to == from || to == 0) {
            return;
        }
        Msg m = new Msg();
        m.id = nextId++;
        m.to = to;
        m.from = from;
        m.type = type;
        m.author = author;
        m.content = content;
        m.url = url;
        m.createTime = System.currentTimeMillis();
        messages.add(m);
    }

    /** Group 2 holds likes and collections (types 2, 3, 6, 7); group 1 the rest. */
    private static int group(Msg m) {
        return m.type == 2 || m.type == 3 || m.type == 6 || m.type == 7 ? 2 : 1;
    }

    private JsonObject messageJson(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("msgType", m.type);
        o.addProperty("userName", userName(m.from));
        o.addProperty("userAvatar", userAvatar(m.from));
        o.addProperty("author", m.author);
        o.addProperty("content", m.content);
        o.addProperty("createTime", m.createTime);
        o.addProperty("url", m.url);
        return o;
    }

    private JsonObject messagePage(Call c, int group) {
        List<Msg> mine = newestFirst(messages, m -> m.to == c.uid() && group(m) == group);
        for (Msg m : mine) {
            m.read = true;
        }
        return page(c, mine, m -> m.id, this::messageJson);
    }

    private Object messageHome(Call c) {
        List<Msg> group2 = newestFirst(messages, m -> m.to == c.uid() && group(m) == 2);
        JsonObject o = messagePage(c, 1);
        if (!group2.isEmpty()) {
            int unread = 0;
            for (Msg m : group2) {
                unread += m.read ? 0 : 1;
            }
            Msg last = group2.get(0);
            JsonObject head = new JsonObject();
            String name = userName(last.from);
            head.addProperty("content", name == null ? last.content : name + ": " + last.content);
            head.addProperty("createTime", last.createTime);
            head.addProperty("count", unread);
            o.add("firstGroup", head);
        }
        return BackendServer.data(o);
    }

    private Object messageList(Call c) {
        return BackendServer.data(messagePage(c, num(c, "type") == 2 ? 2 : 1));
    }

    /** The newest unread message and the avatars of up to three senders of unread ones. */
    private Object remind(Call c) {
        List<Msg> unread = newestFirst(messages, m -> m.to == c.uid() && !m.read);
        JsonObject o = new JsonObject();
        if (!unread.isEmpty()) {
            JsonArray avatars = new JsonArray();
            Set<Long> from = new HashSet<>();
            for (Msg m : unread) {
                if (from.add(m.from) && from.size() <= 3) {
                    avatars.add(userAvatar(m.from));
                }
            }
            o.addProperty("msgId", unread.get(0).id);
            o.add("avatarList", avatars);
            o.addProperty("content", unread.size() + " new messages");
            o.addProperty("url", "qbb6url://message/home");
        }
        return BackendServer.data(o);
    }

    /** Questions and answers of others posted since the user last loaded the feed's first page. */
    int helperCount(long uid) {
        Long since = feedSeen.get(uid);
        int n = 0;
        for (Map<Long, Post> posts : java.util.Arrays.asList(questions, answers)) {
            for (Post p : posts.values()) {
                n += p.uid != uid && (since == null || p.createTime > since) ? 1 : 0;
            }
        }
        return n;
    }

    /** Unread messages of a user (for the message badge). */
    int unreadCount(long uid) {
        int n = 0;
        for (Msg m : messages) {
            n += m.to == uid && !m.read ? 1 : 0;
        }
        return n;
    }

    // ---- questions and answers

    private Object questionPage(Call c, Predicate<Post> keep) {
        return BackendServer.data(page(c, newestFirst(questions.values(), keep), q -> q.id,
                q -> questionJson(q, c.uid())));
    }

    private Object questionGet(Call c) {
        Post q = question(num(c, "qid"), c.q("secret"));
        JsonObject o = page(c, answersOf(q.id), a -> a.id, a -> answerJson(a, c.uid()));
        JsonArray list = o.remove("list").getAsJsonArray();
        o.add("answerList", list);
        o.add("question", questionJson(q, c.uid()));
        return BackendServer.data(o);
    }

    private Object questionAdd(Call c) {
        JsonObject body = c.json();
        String title = body == null || !body.has("title") || body.get("title").isJsonNull() ? "" : body.get("title").getAsString().trim();
        if (title.isEmpty()) {
            throw new ApiException(RC_BAD_PARAM, "The question is empty.");
        }
        Post q = new Post();
        q.content = content(body.get("contentDataList"), 2000, false);
        q.id = nextId++;
        q.uid = c.uid();
        q.title = title;
        q.secret = secret();
        q.createTime = System.currentTimeMillis();
        questions.put(q.id, q);
        return BackendServer.data(questionJson(q, c.uid()));
    }

    private Object answerAdd(Call c) {
        JsonObject body = c.json();
        Post q = question(body == null || !body.has("qid") ? 0 : body.get("qid").getAsLong(), null);
        Post a = new Post();
        a.content = content(body.get("contentDataList"), 5000, true);
        a.id = nextId++;
        a.uid = c.uid();
        a.qid = q.id;
        a.secret = secret();
        a.createTime = System.currentTimeMillis();
        answers.put(a.id, a);
        message(q.uid, a.uid, 5, false, firstText(a.content), answerUrl(a));
        return BackendServer.data(answerJson(a, c.uid()));
    }

    /** Ids of the answers that follow aid in its question's answer list. */
    private Object answerIds(Call c) {
        Post a = answer(num(c, "aid"), c.q("secret"));
        List<Post> all = answersOf(a.qid);
        int size = size(c);
        JsonArray list = new JsonArray();
        int i = all.indexOf(a) + 1;
        for (; i < all.size() && list.size() < size; i++) {
            JsonObject id = new JsonObject();
            id.addProperty("id", all.get(i).id);
            id.addProperty("secret", all.get(i).secret);
            list.add(id);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("isMore", i < all.size());
        o.addProperty("size", list.size());
        o.add("questionModel", questionJson(questions.get(a.qid), c.uid()));
        return BackendServer.data(o);
    }

    private Object answerGet(Call c) {
        Post a = answer(num(c, "aid"), c.q("secret"));
        if (a.uid != c.uid()) {
            a.visitNum++;
        }
        JsonObject o = answerWithQuestion(a, c.uid());
        JsonArray list = new JsonArray();
        for (Comment k : newestFirst(comments.values(), k -> k.itemType == TYPE_ANSWER && k.itemId == a.id)) {
            if (list.size() < DETAIL_COMMENTS) {
                list.add(commentJson(k, c.uid()));
            }
        }
        o.add("commentList", list);
        return BackendServer.data(o);
    }

    private Object userAnswers(Call c) {
        long uid = num(c, "uid");
        List<Post> mine = newestFirst(answers.values(), a -> a.uid == uid);
        JsonObject o = page(c, mine, a -> a.id, a -> answerWithQuestion(a, c.uid()));
        int visits = 0, collected = 0, rec = 0;
        for (Post a : mine) {
            visits += a.visitNum;
            collected += collectNum(TYPE_ANSWER, a.id);
            rec += rec(a) ? 1 : 0;
        }
        o.addProperty("visitNum", visits);
        o.addProperty("collectNum", collected);
        o.addProperty("recNum", rec);
        o.add("user", user(uid));
        return BackendServer.data(o);
    }

    private Object articleGet(Call c) {
        Article a = article(num(c, "itemId"));
        a.visitNum++;
        return BackendServer.data(articleJson(a, c.uid()));
    }

    // ---- the feed

    /**
     * Days newest first, each with its answers and articles (newest first) and a strip of that
     * day's questions; a page holds whole days until size items are reached, and the cursor is
     * the last day sent.
     */
    private Object home(Call c) {
        long before = c.q("cursor") == null ? Long.MAX_VALUE : num(c, "cursor");
        if (c.q("cursor") == null) {
            feedSeen.put(c.uid(), System.currentTimeMillis());
        }
        Set<Long> days = new java.util.TreeSet<>(Comparator.reverseOrder());
        for (Post p : questions.values()) {
            days.add(dayOf(p.createTime));
        }
        for (Post p : answers.values()) {
            days.add(dayOf(p.createTime));
        }
        for (Article a : articles.values()) {
            if (a.createTime <= System.currentTimeMillis()) {
                days.add(dayOf(a.createTime));
            }
        }
        JsonArray daily = new JsonArray();
        int count = 0;
        long last = 0;
        boolean more = false;
        for (long day : days) {
            if (day >= before) {
                continue;
            }
            if (count >= size(c)) {
                more = true;
                break;
            }
            List<Object[]> items = new ArrayList<>();
            for (Post a : answers.values()) {
                if (dayOf(a.createTime) == day) {
                    items.add(new Object[]{a.createTime, listItem(TYPE_ANSWER, answerUrl(a), answerWithQuestion(a, c.uid()))});
                }
            }
            for (Article a : articles.values()) {
                if (dayOf(a.createTime) == day && a.createTime <= System.currentTimeMillis()) {
                    items.add(new Object[]{a.createTime, listItem(TYPE_ARTICLE, articleUrl(a), articleJson(a, c.uid()))});
                }
            }
            items.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
            JsonArray list = new JsonArray();
            for (Object[] item : items) {
                list.add((JsonObject) item[1]);
            }
            JsonArray strip = new JsonArray();
            for (Post q : newestFirst(questions.values(), q -> dayOf(q.createTime) == day)) {
                strip.add(questionJson(q, c.uid()));
            }
            if (strip.size() > 0) {
                list.add(listItem(TYPE_QUESTION, "qbb6url://idea/questionList", strip));
            }
            JsonObject d = new JsonObject();
            d.addProperty("time", day);
            d.add("items", list);
            daily.add(d);
            count += list.size();
            last = day;
        }
        JsonObject o = new JsonObject();
        o.add("dailyList", daily);
        if (more) {
            o.addProperty("cursor", String.valueOf(last));
        }
        return BackendServer.data(o);
    }

    // ---- likes and collections

    private Object like(Call c, boolean add) {
        int type = (int) num(c, "itemType");
        long id = num(c, "itemId");
        long owner;
        String text;
        if (type == TYPE_ANSWER) {
            Post a = answer(id, null);
            owner = a.uid;
            text = firstText(a.content);
        } else if (type == TYPE_ARTICLE) {
            owner = 0;
            text = article(id).title;
        } else {
            throw new ApiException(RC_BAD_PARAM, "bad itemType");
        }
        String key = type + ":" + id + ":" + c.uid();
        if (add ? likes.add(key) : likes.remove(key)) {
            if (add) {
                message(owner, c.uid(), 2, false, text, itemUrl(type, id));
            }
        }
        return null;
    }

    private Object collect(Call c, boolean add) {
        int type = (int) num(c, "itemType");
        long id = num(c, "itemId");
        long owner;
        String text;
        String url;
        if (type == TYPE_ANSWER) {
            Post a = answer(id, null);
            owner = a.uid;
            text = firstText(a.content);
            url = answerUrl(a);
        } else if (type == TYPE_ARTICLE) {
            owner = 0;
            text = article(id).title;
            url = articleUrl(articles.get(id));
        } else if (type == TYPE_QUESTION) {
            Post q = question(id, null);
            owner = q.uid;
            text = q.title;
            url = questionUrl(q);
        } else {
            throw new ApiException(RC_BAD_PARAM, "bad itemType");
        }
        Collect k = findCollect(type, id, c.uid());
        if (add && k == null) {
            k = new Collect();
            k.uid = c.uid();
            k.itemType = type;
            k.itemId = id;
            k.time = nextId++;
            collects.add(k);
            message(owner, c.uid(), type == TYPE_QUESTION ? 7 : 6, false, text, url);
        } else if (!add && k != null) {
            collects.remove(k);
        }
        return null;
    }

    private Object collectList(Call c) {
        List<Collect> mine = newestFirst(collects, k -> k.uid == c.uid());
        return BackendServer.data(page(c, mine, k -> k.time, k -> {
            if (k.itemType == TYPE_ANSWER) {
                Post a = answers.get(k.itemId);
                return listItem(TYPE_ANSWER, answerUrl(a), answerWithQuestion(a, c.uid()));
            } else if (k.itemType == TYPE_ARTICLE) {
                Article a = articles.get(k.itemId);
                return listItem(TYPE_ARTICLE, articleUrl(a), articleJson(a, c.uid()));
            }
            Post q = questions.get(k.itemId);
            return listItem(TYPE_QUESTION, questionUrl(q), questionJson(q, c.uid()));
        }));
    }

    // ---- comments and replies

    private Object commentList(Call c) {
        int type = (int) num(c, "itemType");
        long id = num(c, "itemId");
        JsonObject o = page(c, newestFirst(comments.values(), k -> k.itemType == type && k.itemId == id),
                k -> k.id, k -> commentJson(k, c.uid()));
        o.addProperty("count", commentNum(type, id));
        return BackendServer.data(o);
    }

    private Object replyList(Call c) {
        long cid = num(c, "cid");
        JsonArray list = new JsonArray();
        for (Comment r : newestFirst(replies.values(), r -> r.cid == cid)) {
            list.add(replyJson(r));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return BackendServer.data(o);
    }

    /** The owner of the item commented on, or 0 for an article. */
    private long itemOwner(int type, long id) {
        if (type == TYPE_ANSWER) {
            return answer(id, null).uid;
        } else if (type == TYPE_ARTICLE) {
            article(id);
            return 0;
        }
        throw new ApiException(RC_BAD_PARAM, "bad itemType");
    }

    private Object commentAdd(Call c, boolean reply) {
        JsonObject body = c.json();
        if (body == null) {
            throw new ApiException(RC_BAD_PARAM, "no body");
        }
        Comment k = new Comment();
        Comment parent = null;
        if (reply) {
            parent = comments.get(body.has("cid") ? body.get("cid").getAsLong() : 0);
            if (parent == null) {
                throw new ApiException(RC_NOT_FOUND, "This comment has been deleted.");
            }
            k.itemType = parent.itemType;
            k.itemId = parent.itemId;
        } else {
            k.itemType = body.has("itemType") ? body.get("itemType").getAsInt() : 0;
            k.itemId = body.has("itemId") ? body.get("itemId").getAsLong() : 0;
        }
        long owner = itemOwner(k.itemType, k.itemId);
        k.content = content(body.get("contentDataList"), MAX_COMMENT, true);
        k.uid = c.uid();
        k.createTime = System.currentTimeMillis();
        String url = itemUrl(k.itemType, k.itemId);
        String text = firstText(k.content);
        if (!reply) {
            k.id = nextId++;
            comments.put(k.id, k);
            message(owner, k.uid, 1, false, text, url);
            return BackendServer.data(commentJson(k, c.uid()));
        }
        k.cid = parent.id;
        k.replyTo = body.has("replyTo") ? body.get("replyTo").getAsLong() : 0;
        Comment to = k.replyTo > 0 ? replies.get(k.replyTo) : parent;
        if (to == null) {
            throw new ApiException(RC_NOT_FOUND, "This reply has been deleted.");
        }
        k.uidTo = to.uid;
        k.id = nextId++;
        replies.put(k.id, k);
        message(k.uidTo, k.uid, 4, k.uid == owner, text, url);
        return BackendServer.data(replyJson(k));
    }

    private Object commentDel(Call c, Map<Long, Comment> from) {
        Comment k = from.get(num(c, "id"));
        if (k == null) {
            throw new ApiException(RC_NOT_FOUND, "Already deleted.");
        }
        if (k.uid != c.uid()) {
            throw new ApiException(RC_NOT_ALLOWED, "Only its author can delete it.");
        }
        from.remove(k.id);
        if (from == comments) {
            replies.values().removeIf(r -> r.cid == k.id);
        }
        return null;
    }

    private Object commentLike(Call c, boolean add) {
        Comment k = comments.get(num(c, "cid"));
        if (k == null) {
            throw new ApiException(RC_NOT_FOUND, "This comment has been deleted.");
        }
        String key = "0:" + k.id + ":" + c.uid();
        if (add ? likes.add(key) : likes.remove(key)) {
            if (add) {
                message(k.uid, c.uid(), 3, false, firstText(k.content), itemUrl(k.itemType, k.itemId));
            }
        }
        return null;
    }

    // ---- pages: articles, their pictures, and the share pages of questions and answers

    private BackendServer.StaticFile servePage(String path) {
        String[] p = path.split("/");
        if (p.length != 2) {
            return null;
        }
        synchronized (s) {
            try {
                long id = Long.parseLong(p[1].replace(".png", ""));
                if ("picture".equals(p[0]) && articles.containsKey(id)) {
                    return picture(articles.get(id));
                }
                StringBuilder body = new StringBuilder();
                if ("article".equals(p[0]) && articles.containsKey(id)) {
                    Article a = articles.get(id);
                    body.append("<h1>").append(esc(a.title)).append("</h1>");
                    body.append("<img src=\"").append(pageUrl("picture", id)).append(".png\" width=\"100%\"/>");
                    for (String para : a.paragraphs) {
                        body.append("<p>").append(esc(para)).append("</p>");
                    }
                    body.append("<p><a href=\"qbb6url://question/comment/list?itemId=").append(id)
                            .append("&itemType=2\">Comments</a> <a href=\"qbb6url://question/comment/add?itemId=")
                            .append(id).append("&itemType=2\">Write a comment</a></p>")
                            .append("<script>function webUpdateCallback(){location.reload();}</script>");
                } else if ("question".equals(p[0]) && questions.containsKey(id)) {
                    Post q = questions.get(id);
                    body.append("<h1>").append(esc(q.title)).append("</h1><p>").append(esc(firstText(q.content)))
                            .append("</p><p>").append(answersOf(id).size()).append(" answers</p>");
                } else if ("answer".equals(p[0]) && answers.containsKey(id)) {
                    Post a = answers.get(id);
                    body.append("<h1>").append(esc(questions.get(a.qid).title)).append("</h1><p>")
                            .append(esc(firstText(a.content))).append("</p>");
                } else {
                    return null;
                }
                String html = "<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>";
                return new BackendServer.StaticFile(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain picture in the article's colour. */
    private static BackendServer.StaticFile picture(Article a) {
        BufferedImage img = new BufferedImage(330, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(a.color));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            return null;
        }
        return new BackendServer.StaticFile(out.toByteArray(), "image/png");
    }
}
