package com.branoro.map.sdk.util;

import android.content.Context;

/**
 * Values that web modules store for themselves, kept in their own preferences file.
 */
public class PreferencesUtil {
    private static final String PREF_NAME = "map_h5_info";

    public static void setValue(Context context, String key, String value) {
        // apply writes to disk in the background, while a read made right after already sees the
        // new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // A missing key gives an empty text rather than null.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
