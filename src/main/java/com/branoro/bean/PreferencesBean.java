/*
 * Hands out the app's preferences from one eagerly built singleton: a default store shared by the
 * whole device, and a private store for each user, so one user's settings never mix with
 * another's.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branoro.commonui.CommonApplication;

/**
 * The app's preferences: the device's (keyboard height, font size) and each user's own.
 */
public class PreferencesBean {
    private static final PreferencesBean INSTANCE = new PreferencesBean();

    public static PreferencesBean getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CommonApplication.getAppContext());
    }

    public SharedPreferences getUserPreferences(String uid) {
        // The store's file name is "user_" plus the uid, so uid "42" reads "user_42", and a null
        // uid reads "user_null".
        return CommonApplication.getAppContext().getSharedPreferences("user_" + uid, Context.MODE_PRIVATE);
    }
}
