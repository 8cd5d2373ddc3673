/*
 * Tracks live activities in one static stack that Application lifecycle callbacks fill: an
 * activity is pushed when created and removed when destroyed, so the top is the newest activity
 * still alive. attach must run on the Application for the stack to be filled at all. The static
 * helpers read that stack to find the current or previous activity, or to finish activities by
 * instance, by class, down to a class, or all at once before ending the process.
 */
package com.branoro.commonui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Stack;

public class AppManager {

    /**
     * The bottom holds the oldest created activity still alive and the top holds the newest; every
     * static method here shares this one stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    private AppManager() {

    }

    public static void attach(@NonNull Application context) {
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
    }

    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @CallSuper
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @CallSuper
        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }

        @CallSuper
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @CallSuper
        @Override
        public void onActivityResumed(Activity activity) {

        }

        @CallSuper
        @Override
        public void onActivityPaused(Activity activity) {

        }

        @CallSuper
        @Override
        public void onActivityStopped(Activity activity) {

        }

        @CallSuper
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }

    /**
     * Returns the live stack itself, so any change a caller makes alters the tracking for all
     * other callers.
     */
    public static @NonNull
    Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static @Nullable
    Activity getCurrentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Returns the activity just below the given one. For stack [A, B, C] and activity C, the
     * second-to-last element B is returned directly; for B that element equals the argument, so
     * its index 1 gives A. Any exception is swallowed and whatever was found so far is returned.
     */
    public static @Nullable
    Activity getPreviousActivity(Activity activity) {
        Activity activity1 = null;
        try {
            if (activityStack.size() > 1) {
                activity1 = activityStack.get(activityStack.size() - 2);
                if (activity.equals(activity1)) {
                    int index = activityStack.indexOf(activity);
                    if (index > 0) {
                        activity1 = activityStack.get(index - 1);
                    } else if (activityStack.size() == 2) {
                        activity1 = activityStack.lastElement();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return activity1;
    }

    /**
     * 堆栈回退到指定的Class
     *
     * @param cls a class extension from {@link Activity}
     */
    public static void goBackToActivity(@NonNull Class<?> cls) {
        // Compares exact classes, so a subclass of cls does not stop the loop; if no entry
        // matches, the stack is emptied and every activity in it is finished.
        while (!activityStack.isEmpty() && !activityStack.peek().getClass().equals(cls)) {
            Activity activity = activityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void finishActivity(Activity activity) {
        // An activity that is already finishing is left in the stack; its destroy callback removes
        // it later.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static void finishActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                // Stops at the first match, which is the oldest instance, so the loop never goes
                // on over a stack that finishActivity has just changed.
                break;
            }
        }
    }

    public static void exit() {
        try {
            // Finishes every tracked activity, then empties the stack and ends the process; an
            // exception on the way is printed and the process keeps running.
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
            activityStack = null;
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
