/*
 * Keeps a process-wide stack of live activities so code without a Context can look one up, find
 * the top one, start a new screen from it, or finish them all. Callers push each activity with
 * addActivity and drop it with removeActivity. Lookups by class or by full class name scan from
 * the bottom of the stack. The stack is static, so every caller shares the same state.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Stack;

public class ActivityCollector {

    /**
     * Index 0 holds the oldest registered activity and the last element holds the newest.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static boolean containsActivity(Class clazz) {
        return getActivity(clazz) != null;
    }

    /**
     * Calls finish on every entry, then empties the stack in one step.
     */
    public static void finishAll() {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 找到指定Class的Activity
     *
     * @param clazz 例如：xxx.class
     * @return Activity
     */
    public static Activity getActivity(Class clazz) {
        // Matches the exact runtime class only, so a subclass instance does not match. Scanning
        // starts from the bottom, so the oldest match is returned.
        if (clazz != null) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 找到指定完整类名的Activity
     *
     * @param className 例如：fdcjfa.bana.vegds.MainActivity
     * @return Activity
     */
    public static Activity getActivity(String className) {
        // Compares against getName, so the className must be the fully qualified binary name. Null
        // or empty input returns null without scanning.
        if (!TextUtils.isEmpty(className)) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().getName().equals(className)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static Activity getTopActivity() {
        return !activityStack.empty() ? activityStack.lastElement() : null;
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Calls finish on every instance of the class but leaves those entries in the stack.
     */
    public static void removeActivity(Class clazz) {
        if (clazz != null) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().equals(clazz)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Needs at least one registered activity, because the top activity is used as the Context for
     * the Intent.
     */
    public static void startActivity(Class<?> clazz) {
        Activity activity = ActivityCollector.getTopActivity();
        activity.startActivity(new Intent(activity, clazz));
    }

}
