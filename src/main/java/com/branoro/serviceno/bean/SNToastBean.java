/*
 * Shows short toasts on the main looper, so any thread may call it; one shared instance holds the
 * application context.
 */
package com.branoro.serviceno.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the service number screens' toasts on the main thread, from whatever thread asks.
 */
public class SNToastBean {

    private static SNToastBean instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SNToastBean(Context context) {
        // The application context keeps the shared instance from holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls ignore theirs.
     */
    public static synchronized SNToastBean getInstance(Context context) {
        if (instance == null) {
            instance = new SNToastBean(context);
        }
        return instance;
    }

    public void showToast(final String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(context.getString(resId));
    }
}
