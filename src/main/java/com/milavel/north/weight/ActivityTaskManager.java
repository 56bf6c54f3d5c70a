package com.milavel.north.weight;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registry of the open activities by name. */
public class ActivityTaskManager {

    /**
     * Guarded by the class lock; one activity per name, and a later put replaces the earlier
     * without finishing it.
     */
    private static final Map<String, Activity> ACTIVITIES = new HashMap<>();

    public static synchronized void putActivity(String name, Activity activity) {
        ACTIVITIES.put(name, activity);
    }

    /** The activity registered under name, or null when there is none or it has ended. */
    public Activity getActivity(String name) {
        synchronized (ActivityTaskManager.class) {
            Activity activity = ACTIVITIES.get(name);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            return activity;
        }
    }

    /** Unregisters the activity and finishes it. */
    public static synchronized void removeActivity(String name) {
        // Removed before finish, so the name is free again at once.
        Activity activity = ACTIVITIES.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void closeAllActivity() {
        List<Activity> activities;
        synchronized (ActivityTaskManager.class) {
            // Copied and cleared under the lock; the loop then runs on the copy, unaffected by
            // later puts or removes.
            activities = new ArrayList<>(ACTIVITIES.values());
            ACTIVITIES.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
