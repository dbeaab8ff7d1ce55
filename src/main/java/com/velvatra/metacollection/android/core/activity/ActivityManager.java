/*
 * Keeps a process-wide stack of activities, so the newest is the current one and all can be
 * finished at once. The stack exists only after getInstance has run the private constructor, so
 * every access goes through that singleton.
 */
package com.velvatra.metacollection.android.core.activity;

import android.app.Activity;

import com.velvatra.metacollection.android.core.base.controller.activity.XBaseActivity;

import java.util.Stack;

/**
 * 功能：activity管理器
 */
public class ActivityManager {


    private static ActivityManager sActivityManager;

    private static Stack<Activity> sStack;

    private ActivityManager() {
        sStack = new Stack<Activity>();
    }

    public static ActivityManager getInstance() {
        if (sActivityManager != null) {
            return sActivityManager;
        }

        sActivityManager = new ActivityManager();

        return sActivityManager;
    }

    public void addActivity(Activity activity) {
        sStack.add(activity);
    }


    public XBaseActivity currentActivity() {
        if (sStack.isEmpty()) {
            return null;
        }
        // The top is the most recently added activity and must be an XBaseActivity, or the cast
        // fails.
        return (XBaseActivity) sStack.lastElement();
    }

    /**
     * 结束指定Activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            sStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 移除指定的Activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            sStack.remove(activity);
        }
    }


    public void finishAllActivity() {
        // Finishes the activities oldest first, skipping null entries, then empties the stack in
        // one step.
        for (int i = 0, size = sStack.size(); i < size; i++) {
            if (null != sStack.get(i)) {
                sStack.get(i).finish();
            }
        }
        sStack.clear();
    }

}
