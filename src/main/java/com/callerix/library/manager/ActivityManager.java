/*
 * Keeps a static list of open activities, which callers add and remove. removeAllActivity finishes
 * every listed activity that is not already finishing. All state is static, and sInstance carries
 * none of it.
 */
package com.callerix.library.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理：记录打开的 Activity，removeAllActivity 结束全部（退出应用）。
 */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private static final List<Activity> sActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static void removeAllActivity() {
        // The list is copied and cleared first, so a removeActivity call made while an activity
        // finishes cannot change the list being iterated.
        List<Activity> activities = new ArrayList<>(sActivities);
        sActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
