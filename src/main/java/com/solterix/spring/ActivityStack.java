/*
 * Holds a process-wide stack of activities behind a lazily created singleton. The stack is static,
 * so every instance shares it, and the most recently added activity is the top.
 */
package com.solterix.spring;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activityStack = new Stack<>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity getTopActivity() {
        // Throws NoSuchElementException when nothing has been added.
        Activity mActivity = activityStack.lastElement();
        return mActivity;
    }
}
