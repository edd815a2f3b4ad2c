/*
 * Router provider that opens the add-comment dialog for an item. One shared instance keeps a weak
 * reference to the Context from the latest init call, so init must run before go. go looks for the
 * Activity behind that Context and, only if it is a FragmentActivity, builds the dialog from the
 * route's itemId and itemType parameters.
 */
package com.dw.beauty.question.provider;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.dw.beauty.question.dialog.AddCommentDialog;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.IBaseProvider;

import java.lang.ref.WeakReference;

/**
 * 评论弹窗
 */
public class CommentAddProvider implements IBaseProvider {
    /**
     * Single process-wide instance; each init call replaces its context.
     */
    private static CommentAddProvider instance;
    /**
     * Weak, so a finished Activity is not kept alive; if get() returns null, no Activity is found
     * and no dialog is shown.
     */
    private WeakReference<Context> contextRef;

    public static CommentAddProvider init(Context context) {
        if (instance == null) {
            instance = new CommentAddProvider();
        }
        instance.setContext(context);
        return instance;
    }

    private CommentAddProvider() {

    }

    private void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void go(RouteUrl routeUrl) {
        if (contextRef != null) {
            Activity activity = null;
            if (contextRef.get() instanceof Activity) {
                activity = (Activity) contextRef.get();
            } else if (contextRef.get() instanceof ContextWrapper) {
                Context context = ((ContextWrapper) contextRef.get()).getBaseContext();
                if (context instanceof Activity)
                    activity = (Activity) context;
            }
            if (activity instanceof FragmentActivity) {
                // Both parameters go through String.valueOf, so any object whose text parses as a
                // long or int works; a missing key becomes the text "null" and parsing throws
                // NumberFormatException.
                AddCommentDialog dialog = AddCommentDialog.newInstance(Long.valueOf(String.valueOf(routeUrl.getParams().get("itemId"))),
                        Integer.valueOf(String.valueOf(routeUrl.getParams().get("itemType"))), null);
                dialog.setFromCommentList(false);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "AddCommentDialog");
            }
        }
    }

}
