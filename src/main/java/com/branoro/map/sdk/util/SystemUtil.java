/*
 * Static helpers that take their context or activity on each call and hold no state of their own.
 */
package com.branoro.map.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device state the SDK and its modules ask about: network type, installed apps, the soft keyboard.
 */
public class SystemUtil {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both lead to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only Wi-Fi counts: a connected mobile network also returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // Flag 0 asks for no extra package details; an absent package throws
            // NameNotFoundException, which is turned into false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        // Focus is requested first so that the keyboard attaches to this view and not to whichever
        // view held focus before.
        view.requestFocus();
        inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(Activity activity) {
        // Shows the keyboard when it is hidden and hides it when it is shown, whichever view has
        // focus.
        inputMethodManager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Hiding needs the window token of the focused view; when no view has focus, nothing is
        // hidden.
        if (focus != null) {
            inputMethodManager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static InputMethodManager inputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
