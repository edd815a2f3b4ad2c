/*
 * Fills the inherited map with the question module's routes: four user and list activities, three
 * detail activities, a module provider and two comment providers. Every entry has priority 0 and
 * is stored under the URL string passed to its RouteDef. Provider entries are marked as providers,
 * name "init" as their init method and are built with a context. The module provider registers go
 * and release services, while the comment providers register only go.
 */
package com.dw.router.question;

import com.dw.beauty.question.answer.AnswerDetailActivity;
import com.dw.beauty.question.answer.ArticleDetailActivity;
import com.dw.beauty.question.answer.QuestionDetailActivity;
import com.dw.beauty.question.answer.QuestionListActivity;
import com.dw.beauty.question.mgr.QuestionProvider;
import com.dw.beauty.question.mine.UserCollectActivity;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.mine.UserMessageActivity;
import com.dw.beauty.question.provider.CommentAddProvider;
import com.dw.beauty.question.provider.CommentListProvider;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

/**
 * Routes of the question module.
 */
public final class Route_question extends BaseRouteMap {
    public Route_question() {
        // Filled in the constructor, so no separate register call is needed after new.
        register();
    }

    @Override
    public void register() {
        super.register();

        // One variable is reused for every entry, but each RouteDef is a fresh object, so earlier
        // map entries are unaffected.
        RouteDef routeDef;

        routeDef = new RouteDef("qbb6url://idea/userDetail");
        routeDef.setClazz(UserHomeActivity.class);
        routeDef.setPriority(0);
        // The key and the RouteDef URL are the same literal; changing one without the other would
        // store the route under a key that differs from its definition.
        map.put("qbb6url://idea/userDetail", routeDef);

        routeDef = new RouteDef("qbb6url://idea/questionList");
        routeDef.setClazz(QuestionListActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://idea/questionList", routeDef);

        routeDef = new RouteDef("qbb6url://collection");
        routeDef.setClazz(UserCollectActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://collection", routeDef);

        routeDef = new RouteDef("qbb6url://message/home");
        routeDef.setClazz(UserMessageActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://message/home", routeDef);

        // Detail pages that server-sent urls name (params qid / aid / articleId and secret).
        routeDef = new RouteDef("qbb6url://idea/questionDetail");
        // These three detail routes differ only in path and target activity.
        routeDef.setClazz(QuestionDetailActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://idea/questionDetail", routeDef);

        routeDef = new RouteDef("qbb6url://idea/answerDetail");
        routeDef.setClazz(AnswerDetailActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://idea/answerDetail", routeDef);

        routeDef = new RouteDef("qbb6url://idea/articleDetail");
        routeDef.setClazz(ArticleDetailActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://idea/articleDetail", routeDef);

        routeDef = new RouteDef("qbb6url://question/provider/question");
        routeDef.setClazz(QuestionProvider.class);
        routeDef.setPriority(0);
        // Unlike the comment providers below, this provider also registers a release service
        // besides go.
        routeDef.setProvider(true);
        routeDef.setProviderInitMtd("init");
        routeDef.setConstructWithCtx(true);
        routeDef.addService("go", "go");
        routeDef.addService("release", "release");
        map.put("qbb6url://question/provider/question", routeDef);

        // Opened by links in article pages (params itemId, itemType).
        routeDef = new RouteDef("qbb6url://question/comment/add");
        // Both comment providers register only the go service.
        routeDef.setClazz(CommentAddProvider.class);
        routeDef.setPriority(0);
        routeDef.setProvider(true);
        routeDef.setProviderInitMtd("init");
        routeDef.setConstructWithCtx(true);
        routeDef.addService("go", "go");
        map.put("qbb6url://question/comment/add", routeDef);

        routeDef = new RouteDef("qbb6url://question/comment/list");
        routeDef.setClazz(CommentListProvider.class);
        routeDef.setPriority(0);
        routeDef.setProvider(true);
        routeDef.setProviderInitMtd("init");
        routeDef.setConstructWithCtx(true);
        routeDef.addService("go", "go");
        map.put("qbb6url://question/comment/list", routeDef);
    }
}
