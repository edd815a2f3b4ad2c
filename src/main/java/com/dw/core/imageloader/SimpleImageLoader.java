/*
 * Picks the RequestManager a load should use. Each activity or fragment gets its own pause state
 * and view bindings, while null hosts and views outside an activity share one global manager.
 * Every with(...) call also captures the application context once, for later resource and content
 * lookups.
 */
package com.dw.core.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dw.core.imageloader.request.RequestManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry point of the image loader: one RequestManager per activity (or fragment), one shared
 * manager for everything else.
 */
public class SimpleImageLoader {
    private static volatile Context appContext;
    /**
     * Weak keys let a manager go once its activity or fragment is collected; access is
     * synchronized on the map.
     */
    private static final Map<Object, RequestManager> managers = new WeakHashMap<>();
    private static final RequestManager globalManager = new RequestManager();

    public static RequestManager with(Activity activity) {
        if (activity == null) {
            return globalManager;
        }
        remember(activity);
        return managerOf(activity);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment == null) {
            return globalManager;
        }
        // A detached fragment has no context; remember ignores null.
        remember(fragment.getContext());
        return managerOf(fragment);
    }

    /** The manager of the view's activity. */
    public static RequestManager with(View view) {
        if (view == null) {
            return globalManager;
        }
        remember(view.getContext());
        Context context = view.getContext();
        // Unwraps wrapper contexts until an activity is found. For example, a view inflated with a
        // theme wrapper around an activity gets that activity's manager, the same one
        // with(activity) returns.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? managerOf(context) : globalManager;
    }

    /** The application context seen by the first with(...) call, else the running application's. */
    public static Context getApplicationContext() {
        if (appContext == null) {
            try {
                // Fallback when no with(...) call has run; if reflection fails this stays null,
                // and resource drawables and content Uris cannot be loaded.
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    private static void remember(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static RequestManager managerOf(Object host) {
        synchronized (managers) {
            RequestManager manager = managers.get(host);
            if (manager == null) {
                manager = new RequestManager();
                managers.put(host, manager);
            }
            return manager;
        }
    }
}
