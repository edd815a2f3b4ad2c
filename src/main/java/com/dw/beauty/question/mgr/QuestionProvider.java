/*
 * Keeps one QuestionProvider whose construction initialises QuestionEngine with a context, and
 * exposes release to shut that engine down.
 */
package com.dw.beauty.question.mgr;

import android.content.Context;

import com.dw.router.annotation.Service;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.IBaseProvider;

public class QuestionProvider implements IBaseProvider {

    private static QuestionProvider instance = null;

    /**
     * Only the first call's context reaches QuestionEngine; later calls return the existing
     * instance unchanged.
     */
    public static QuestionProvider init(Context context) {
        if (instance == null) {
            instance = new QuestionProvider(context);
        }
        return instance;
    }

    private QuestionProvider(Context context) {
        QuestionEngine.singleton().init(context);
    }

    @Service(key = "release")
    public Void release() {
        QuestionEngine.singleton().release();
        return null;
    }

    @Override
    public void go(RouteUrl routeUrl) {

    }

}
