/*
 * init hooks every activity created afterwards. For a BaseActivity whose isSupportSwipeBack
 * returns true, it wraps the window callback so touches pass through EdgeSwipe before normal
 * dispatch. EdgeSwipe remembers where a gesture went down if it started within 20 dp of the left
 * edge in an activity that is not its task's root. On the matching up, it calls onBackPressed if
 * the finger moved right by more than a third of the window width. All other events, including the
 * moves of a swipe, reach the wrapped callback unchanged.
 */
package com.branoro.commonui.widget.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import android.support.v7.view.WindowCallbackWrapper;

import com.branoro.commonui.activity.BaseActivity;

import java.util.List;

/**
 * Swipe back: a swipe from the left edge to the right, over a third of the screen, closes the
 * screen. It is on for the app's screens that allow it (BaseActivity.isSupportSwipeBack), never
 * for the first screen of a task.
 */
public class SwipeBackHelper {

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Checked once, at creation: changing isSupportSwipeBack later has no effect on
                // that activity, and activities created before init are never wrapped.
                if (activity instanceof BaseActivity && ((BaseActivity) activity).isSupportSwipeBack()) {
                    Window window = activity.getWindow();
                    window.setCallback(new EdgeSwipe(activity, window.getCallback()));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static class EdgeSwipe extends WindowCallbackWrapper {
        private final Activity activity;
        /**
         * The x of a qualifying down, or -1 when the current gesture is not an edge swipe; the up
         * check requires downX >= 0.
         */
        private float downX = -1;

        EdgeSwipe(Activity activity, Window.Callback callback) {
            super(callback);
            this.activity = activity;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // 20 dp converted to pixels, for example 60 px at density 3.
            float edge = 20 * activity.getResources().getDisplayMetrics().density;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a down in the left edge strip of a non-root screen starts a swipe, so
                    // the task's first screen cannot be closed this way.
                    downX = event.getX() < edge && !activity.isTaskRoot() ? event.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    int width = activity.getWindow().getDecorView().getWidth();
                    // Only horizontal travel counts: on a 1080 px window the finger must end more
                    // than 360 px right of its start, whatever the vertical movement.
                    if (downX >= 0 && event.getX() - downX > width / 3f) {
                        downX = -1;
                        activity.onBackPressed();
                        // Returning true swallows the up, so views that received the down and the
                        // moves never get it.
                        return true;
                    }
                    // Reset on every up so the next gesture starts fresh.
                    downX = -1;
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
