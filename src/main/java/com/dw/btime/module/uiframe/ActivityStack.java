/*
 * Keeps the live activities in one static list, oldest first and newest last, guarded by the class
 * lock. Lifecycle callbacks add and remove entries, and callers read the top activity or finish
 * them all.
 */
package com.dw.btime.module.uiframe;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in start order, kept by LifeApplication's lifecycle callbacks.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    static synchronized void add(Activity activity) {
        // Removing first keeps each activity in the list only once and moves one that is added
        // again to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized int getStackSize() {
        return activities.size();
    }

    /**
     * Finishes every live activity, top first.
     */
    public static void clearActivity() {
        List<Activity> list;
        synchronized (ActivityStack.class) {
            // The list is copied and emptied under the lock, and finish runs outside it. Lifecycle
            // code started by finish therefore never runs while the lock is held, and the later
            // remove calls find nothing.
            list = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
