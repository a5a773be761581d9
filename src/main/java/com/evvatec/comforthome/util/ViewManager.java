/*
 * Keeps one process-wide list of live BaseActivity instances in the order they were added, so the
 * last entry is the top of the stack. Every method is synchronized on the single INSTANCE, so
 * adds, removals and the close-all sweep from different threads cannot interleave.
 */
package com.evvatec.comforthome.util;

import android.app.Activity;

import com.evvatec.comforthome.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: BaseActivity adds itself on create and leaves on destroy.
 */
public class ViewManager {

    private static final ViewManager INSTANCE = new ViewManager();
    private final List<BaseActivity> activities = new ArrayList<>();

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The top activity, or null. */
    public synchronized BaseActivity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAllActivity() {
        // Loops over a copy so that a removal made while finishing cannot break the iteration; the
        // list is then cleared whether or not each activity has been destroyed yet.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
