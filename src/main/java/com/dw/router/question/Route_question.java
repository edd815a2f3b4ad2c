package com.dw.router.question;

import com.dw.beauty.question.answer.QuestionListActivity;
import com.dw.beauty.question.mine.UserCollectActivity;
import com.dw.beauty.question.mine.UserHomeActivity;
import com.dw.beauty.question.mine.UserMessageActivity;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

/**
 * Routes of the question module.
 */
public final class Route_question extends BaseRouteMap {
    public Route_question() {
        register();
    }

    @Override
    public void register() {
        super.register();

        RouteDef routeDef;

        routeDef = new RouteDef("qbb6url://idea/userDetail");
        routeDef.setClazz(UserHomeActivity.class);
        routeDef.setPriority(0);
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
    }
}
