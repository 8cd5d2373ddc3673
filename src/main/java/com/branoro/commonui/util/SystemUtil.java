package com.branoro.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.branoro.connect.BuildConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class SystemUtil {

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static String getVersionName(Context context) {
        return com.branoro.common.sdk.util.SystemUtil.getVersionName(context);
    }

    public static void showSoftInput(Context context, View view) {
        com.branoro.common.sdk.util.SystemUtil.showSoftInput(context, view);
    }

    public static void hideSoftInput(Activity activity) {
        com.branoro.common.sdk.util.SystemUtil.hideSoftInput(activity);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * The time of the app server (its Date header), in milliseconds; the device's time when the
     * server can't be reached. Blocks, so not for the main thread.
     */
    public static long getWebsiteDatetime() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.BASE_URL).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            long date = connection.getDate();
            connection.disconnect();
            if (date > 0) {
                return date;
            }
        } catch (Exception ignored) {
        }
        return System.currentTimeMillis();
    }
}
