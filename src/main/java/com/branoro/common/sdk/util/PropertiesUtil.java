/*
 * Loads key/value pairs from an app raw resource into a Properties object, which readProperties
 * builds; a load failure is logged, not thrown.
 */
package com.branoro.common.sdk.util;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a raw resource; when it can't be read every getter gives its default.
 */
public class PropertiesUtil {

    private final Properties props = new Properties();

    public static PropertiesUtil readProperties(Context context, int rawId) {
        PropertiesUtil util = new PropertiesUtil();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            util.props.load(in);
        } catch (Exception e) {
            MLog.e(e);
        }
        return util;
    }

    public Integer getInteger(String key, Integer defaultValue) {
        String value = props.getProperty(key);
        // The value is trimmed first, so " 42 " gives 42; a present but non-numeric value throws
        // NumberFormatException.
        return value != null ? Integer.valueOf(value.trim()) : defaultValue;
    }
}
