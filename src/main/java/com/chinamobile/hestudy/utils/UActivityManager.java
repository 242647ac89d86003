/*
 * Keeps one process-wide list of activities so that all of them can be finished at once.
 * Activities add and remove themselves, and finishAllActivity finishes each listed activity and
 * then empties the list.
 */
package com.chinamobile.hestudy.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 Activity，以便一次全部关闭
 */
public class UActivityManager {

    private static final UActivityManager instance = new UActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static UActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Looping over a copy keeps the loop valid if removeActivity changes the list while it
        // runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
