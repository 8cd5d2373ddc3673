package com.branoro.commonui.util;

import android.content.Context;

/**
 * The app's language as the user picks it ("en", "zh", "ja"); com.drarezo.util.LocaleHelper keeps
 * it.
 */
public class LocaleHelper {

    public static String getLanguage(Context context) {
        return com.drarezo.util.LocaleHelper.getLanguage(context);
    }

    public static Context setLocale(Context context, String language) {
        return com.drarezo.util.LocaleHelper.setLocale(context, language);
    }
}
