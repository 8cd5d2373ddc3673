/*
 * Persists the last used username in a private SharedPreferences file named after the app package.
 */
package com.branoro.im.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static SharedPreferences mPreferences;

    /**
     * Must run before getUsername or saveUsername, which otherwise dereference a null
     * mPreferences.
     */
    public static void init(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getUsername() {
        return mPreferences.getString("im_last_username", "");
    }

    public static void saveUsername(String username) {
        mPreferences.edit().putString("im_last_username", username).apply();
    }
}
