package com.branoro.map.sdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the SDK's singletons: they keep the application context, finish their set-up in
 * afterInject and run view work on the main thread through uiThread.
 */
public abstract class BaseBean {
    /**
     * One handler shared by all subclasses, bound to the main looper so that posted tasks run on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;

    protected void afterInject() {
    }

    /**
     * Runs the task on the main thread: at once when called there and reuse is set, otherwise
     * posted to the main looper.
     */
    protected void uiThread(Runnable task, boolean reuse) {
        // Without reuse the task always waits its turn, even when called on the main thread.
        if (reuse && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
