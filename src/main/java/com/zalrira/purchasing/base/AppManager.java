/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton; BaseActivity
 * pushes itself in onCreate and removes itself in onDestroy.
 */
package com.zalrira.purchasing.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the open screens; BaseActivity adds and removes itself.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the screen added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Popped before finish, so the later removeActivity from onDestroy finds nothing and
            // leaves the stack unchanged.
            activityStack.pop().finish();
        }
    }

    public void clearAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 退出应用
     */
    public void appExit(Context context) {
        clearAllActivity();
        // Kills the process right after asking every activity on the stack to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
