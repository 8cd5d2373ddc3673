/*
 * Stores a chosen language code in a private preferences file and pushes it into the default
 * Locale and into two Resources: the given context's and the application's. onAttach re-applies a
 * stored choice, setLocale saves and applies a new one, and getLanguage reads it back, falling
 * back to the default locale's language.
 */
package com.drarezo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language the user picked ("en", "zh", "ja") and applies it to the resources; with no
 * pick the device's language holds.
 */
public class LocaleHelper {

    private static final String PREF = "locale_helper";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Applies the kept language; called when the application starts.
     */
    public static Context onAttach(Context context) {
        // The null default means that with nothing stored, the locale is left untouched.
        String language = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (language != null) {
            update(context, language);
        }
        return context;
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        // apply writes in the background, while update runs at once, so the new language takes
        // effect before the write finishes.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        update(context, language);
        return context;
    }

    private static void update(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Both Resources are updated because the given context and the application context may
        // hold separate ones.
        Resources[] all = {context.getResources(), context.getApplicationContext().getResources()};
        for (Resources res : all) {
            // The current configuration is copied so that only its locale changes.
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
