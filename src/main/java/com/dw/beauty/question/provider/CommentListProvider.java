/*
 * Router provider that pops up the comment list for an item. It uses the Context from the latest
 * init call on its single shared instance, and go reads itemId and itemType from the route
 * parameters to show a CommentPopupView.
 */
package com.dw.beauty.question.provider;

import android.content.Context;

import com.dw.beauty.question.dialog.CommentPopupView;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.IBaseProvider;

import java.lang.ref.WeakReference;

public class CommentListProvider implements IBaseProvider {
    private static CommentListProvider instance;
    private WeakReference<Context> contextRef;

    public static CommentListProvider init(Context context) {
        if (instance == null) {
            instance = new CommentListProvider();
        }
        instance.setContext(context);
        return instance;
    }

    private CommentListProvider() {

    }

    private void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void go(RouteUrl routeUrl) {
        // contextRef is only set by init, so calling go first throws NullPointerException. A
        // cleared reference passes null to the popup constructor.
        new CommentPopupView(contextRef.get())
                .setStringData(Long.valueOf(String.valueOf(routeUrl.getParams().get("itemId"))),
                        Integer.valueOf(String.valueOf(routeUrl.getParams().get("itemType"))),
                        0, false)
                .show();
    }

}
