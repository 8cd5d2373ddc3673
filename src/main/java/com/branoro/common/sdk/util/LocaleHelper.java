package com.branoro.common.sdk.util;

import android.content.Context;

/**
 * The app's language as the user chose it (com.drarezo.util.LocaleHelper keeps it).
 */
public class LocaleHelper {

    public static String getLanguage(Context context) {
        // This class has the same simple name, so the called one needs its full name.
        return com.drarezo.util.LocaleHelper.getLanguage(context);
    }
}
