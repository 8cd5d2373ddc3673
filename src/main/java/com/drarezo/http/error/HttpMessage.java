/*
 * Loads both error-text property files once, in a lazily created singleton, and picks the set
 * matching the app's current language on each call to getHttpProperties.
 */
package com.drarezo.http.error;

import android.content.Context;

import com.drarezo.http.util.PropertiesUtil;

import java.util.Locale;

/**
 * The texts of the servers' error codes, English or Chinese after the app's language (assets
 * http_msg_en.properties, http_msg_cn.properties).
 */
public class HttpMessage {

    private static HttpMessage instance;
    private final Context context;
    private final PropertiesUtil en;
    private final PropertiesUtil cn;

    private HttpMessage(Context context) {
        // The application context outlives any screen, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        en = PropertiesUtil.readProperties(this.context, "http_msg_en.properties");
        cn = PropertiesUtil.readProperties(this.context, "http_msg_cn.properties");
    }

    /**
     * synchronized so concurrent first calls build one instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized HttpMessage getInstance(Context context) {
        if (instance == null) {
            instance = new HttpMessage(context);
        }
        return instance;
    }

    public PropertiesUtil getHttpProperties() {
        Locale locale = context.getResources().getConfiguration().locale;
        // Any Chinese locale, such as zh_CN or zh_TW, gets the Chinese texts, and every other
        // language falls back to English.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? cn : en;
    }
}
