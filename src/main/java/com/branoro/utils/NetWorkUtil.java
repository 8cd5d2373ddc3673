package com.branoro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as the screens ask for it.
 */
public class NetWorkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 4;

    private NetWorkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != TYPE_NONE;
    }

    /**
     * TYPE_WIFI (4) on Wi-Fi, TYPE_MOBILE (1) on any other connected network, TYPE_NONE (0)
     * without one.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
