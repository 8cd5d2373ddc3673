/*
 * Static helpers for two jobs. The first reports network state through MIMClient's context. The
 * second reads the app's own version code and name through one shared PackageInfo lookup, which
 * turns a missing package into null.
 */
package com.branoro.im.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.im.sdk.MIMClient;

public class SdkUtil {

    public static boolean isNetworkAvailable() {
        // Requires MIMClient.getContext() to be set. Returns false when there is no manager or no
        // connected active network.
        ConnectivityManager manager = (ConnectivityManager) MIMClient.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 0 when the package is not found.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * "" when the package or its version name is not found.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A flags value of 0 asks for the basic PackageInfo. NameNotFoundException is the only
            // failure caught; it becomes null, which the callers turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
