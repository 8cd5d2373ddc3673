/*
 * Forwards activity creation, start and stop to McLifecycleProvider through ContentResolver.call,
 * so the counts live in the provider rather than in this class. The provider's content uri is
 * looked up from the manifest on first use and kept in a static field, and isAppBackground asks
 * the same provider. The remaining activity callbacks do nothing.
 */
package com.drarezo.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.branoro.common.sdk.log.MLog;

/**
 * Tells McLifecycleProvider of each activity's creation, start and stop; the provider counts
 * them for all the app's processes and calls the application's McAppCallbacks.
 */
public class McLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all instances and callers; it stays null until a lookup succeeds, so a failed
     * lookup is tried again on the next call.
     */
    private static Uri uri;

    /**
     * The provider's uri, from its entry in the manifest; null when it has none.
     */
    private static synchronized Uri uri(Context context) {
        if (uri == null) {
            try {
                String authority = context.getPackageManager()
                        .getProviderInfo(new ComponentName(context, McLifecycleProvider.class), 0).authority;
                uri = Uri.parse("content://" + authority);
            } catch (PackageManager.NameNotFoundException e) {
                MLog.e(e);
            }
        }
        return uri;
    }

    private static Bundle call(Context context, String method) {
        Uri target = uri(context);
        // Without a uri the call is skipped and yields null, which callers read the same as an
        // empty reply.
        return target == null ? null : context.getContentResolver().call(target, method, null, null);
    }

    static boolean isAppBackground(Context context) {
        // Any returned Bundle, whatever it holds, means background; a null reply, including one
        // caused by a missing uri, means foreground.
        return call(context, McLifecycleProvider.METHOD_IS_APP_BACKGROUND) != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        call(activity, McLifecycleProvider.METHOD_ACTIVITY_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        call(activity, McLifecycleProvider.METHOD_ACTIVITY_START);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        call(activity, McLifecycleProvider.METHOD_ACTIVITY_STOP);
    }

    /**
     * Resume, pause, save-state and destroy are not forwarded, so the provider sees only create,
     * start and stop.
     */
    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
