/*
 * Tracks the app's activities through lifecycle callbacks registered at startup. Created
 * activities enter ActivityStack and destroyed ones leave it, while a counter goes up on each
 * resume and down on each pause.
 */
package com.dw.btime.module.uiframe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Application base: keeps ActivityStack and counts the resumed activities.
 */
public class LifeApplication extends Application {
    /**
     * Counts activities that are resumed and not yet paused. Resume and pause come in pairs, so it
     * is 0 when none of the app's screens is in front.
     */
    private int resumedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.remove(activity);
            }
        });
    }

    /**
     * True while one of the app's activities is resumed (the app is in the foreground).
     */
    public static boolean isAppResume(Context context) {
        // Works from any context of the app by going through its application context. Gives false
        // for a null context or when the application is not a LifeApplication.
        Context app = context == null ? null : context.getApplicationContext();
        return app instanceof LifeApplication && ((LifeApplication) app).resumedCount > 0;
    }
}
