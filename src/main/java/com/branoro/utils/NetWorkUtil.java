/*
 * Answers network questions from the ConnectivityManager's active network, and both public methods
 * go through activeNetwork. A missing service and a missing active network are therefore treated
 * alike, as no network.
 */
package com.branoro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network: whether there is one, and of which kind.
 */
public class NetWorkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 without a network, 4 on Wi-Fi, 1 on any other (mobile) network.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, hence the guard; callers then see null just as when no
        // network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
