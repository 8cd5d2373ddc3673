package com.branoro.news.util;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The language the portal's content is asked in: Chinese for a Chinese locale, English
     * otherwise.
     */
    public static String getLangType() {
        // Only the language is compared, so every Chinese locale gets "zh_CN", Traditional ones
        // too.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "zh_CN" : "en";
    }
}
