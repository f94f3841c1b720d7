/*
 * A process-wide stack of Activity instances, reached through a lazily created singleton, used to
 * finish one activity, all activities of one class, or every activity at once.
 */
package com.cysara.andbrickslib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的 Activity 栈：加入、按实例或按类关闭、全部关闭
 */
public class ActivityManager {
    private static ActivityManager sActivityManager;
    private Stack<Activity> mActivityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManager() {
        if (sActivityManager == null) {
            sActivityManager = new ActivityManager();
        }
        return sActivityManager;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 关闭指定的 Activity 并移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            // Class equality is exact, so subclasses of cls are not matched.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭所有 Activity
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so activities that were already finishing are dropped too.
        mActivityStack.clear();
    }
}
