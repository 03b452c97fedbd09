/*
 * Process-wide registry of open activities, held by one eagerly created instance. Each method is
 * synchronized on that instance, so adds and finishes from different threads do not interleave.
 */
package com.bm.dingdong;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // The activity is removed from the list first. finish() is skipped when the activity is
        // null or already finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public synchronized void finishAllActivity() {
        // Loops over a snapshot so that removals made while activities finish do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
