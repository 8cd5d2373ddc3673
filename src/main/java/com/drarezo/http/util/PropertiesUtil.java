/*
 * Reads a key/value properties file from the app's assets and offers typed lookups with defaults.
 * readProperties always returns an instance: if opening or parsing the asset fails, the error is
 * logged and the Properties stays empty, so every lookup falls back to its default. The numeric
 * getters parse the stored text with the wrapper types' valueOf and so throw NumberFormatException
 * for non-numeric values. getString re-decodes the text and prefixes it with its key.
 */
package com.drarezo.http.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PropertiesUtil {

    private Properties props = null;

    /**
     * Private so instances come only from readProperties, which always assigns props.
     */
    private PropertiesUtil() {
    }

    public static PropertiesUtil readProperties(Context context, String fileName) {
        PropertiesUtil propertiesUtil = new PropertiesUtil();
        propertiesUtil.props = new Properties();
        try {
            // Properties.load with an InputStream decodes bytes as ISO-8859-1, which is why
            // getString converts values back.
            propertiesUtil.props.load(context.getAssets().open(fileName));
        } catch (Exception ex) {
            Log.e("PropertiesUtil", "Could not find the properties file.", ex);
        }
        return propertiesUtil;
    }

    public String getString(String key, String defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        try {
            if (!TextUtils.isEmpty(value)) {
                // Reverses the ISO-8859-1 reading: the original bytes are recovered and decoded as
                // UTF-8, so non-Latin text stored as UTF-8 in the asset comes out correctly. An
                // empty or missing value keeps the caller's default.
                defaultValue = new String(value.getBytes("ISO-8859-1"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The key prefix is added to defaults too, so getString("404", "x") with no entry returns
        // "[404]x".
        return String.format("[%s]%s", key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        // Boolean.valueOf yields true only for "true" in any letter case; any other stored text
        // gives false, not the default.
        return (value != null ? Boolean.valueOf(value) : defaultValue);
    }

    public Byte getByte(String key, Byte defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        return value != null ? Byte.valueOf(value) : defaultValue;
    }

    public Short getShort(String key, Short defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        return value != null ? Short.valueOf(value) : defaultValue;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        return value != null ? Integer.valueOf(value) : defaultValue;
    }

    public Long getLong(String key, Long defaultValue) {
        if (props == null) return defaultValue;
        String value = props.getProperty(key);
        return value != null ? Long.valueOf(value) : defaultValue;
    }

    public boolean containsValue(String key) {
        return props.containsKey(key);
    }
}
