/*
 * Keeps a process-wide ordered list of open activities so navigation can close pages back to a
 * named one. Activities are appended by addActivity and leave the list only through finishUntil.
 * finishUntil matches targets against names from activities that implement PageNameProvider.
 */
package com.evvatec.comforthome.j.c;

import android.app.Activity;
import android.text.TextUtils;

import com.evvatec.comforthome.j.b.PageNameProvider;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance = null;
    private List<Activity> activities = new ArrayList<>();

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }

        return instance;
    }

    /**
     * Activities that do not implement PageNameProvider add no entry, so the result can be shorter
     * than the stack.
     */
    private List<String> getPageNames() {
        List<String> pages = new ArrayList<>();
        if (activities != null && activities.size() > 0) {
            for (int index = 0; index < activities.size(); index++) {
                Activity activity = activities.get(index);
                if (activity instanceof PageNameProvider) {
                    pages.add(((PageNameProvider) activity).getPageName());
                }
            }
        }

        return pages;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }

        activities.add(activity);
    }

    /**
     * 关闭当前页面，直到指定页面
     */
    public boolean finishUntil(String pageName) {
        if (activities != null && activities.size() > 0) {
            // With no name, only the top activity is finished and taken from the list, and the
            // method returns false.
            if (TextUtils.isEmpty(pageName)) {
                activities.remove(activities.size() - 1).finish();
                return false;
            } else {
                List<String> pages = getPageNames();
                // An unknown name finishes nothing and returns false. "rootView" skips this check,
                // so if no activity reports that name, the loop below finishes every activity.
                if (!pageName.equals("rootView") && !pages.contains(pageName)) {
                    return false;
                } else {
                    List<Activity> removeActivities = new ArrayList<>();
                    // The loop walks from the top down and stops at the first match, which stays
                    // open. For example, with pages home, list, detail, calling
                    // finishUntil("home") finishes detail and list and leaves home.
                    for (int index = activities.size() - 1; index >= 0; index--) {
                        Activity activity = activities.get(index);
                        if (activity instanceof PageNameProvider) {
                            String combinePageName = ((PageNameProvider) activity).getPageName();
                            if (pageName.equals(combinePageName)) {
                                break;
                            } else {
                                activity.finish();
                                removeActivities.add(activity);
                            }
                        } else {
                            activity.finish();
                            removeActivities.add(activity);
                        }
                    }

                    // Removal happens after the loop so that the indexes stay valid while it runs.
                    activities.removeAll(removeActivities);
                    removeActivities.clear();
                }
            }

            return true;
        }

        // An empty stack finishes nothing and returns false.
        return false;
    }
}
