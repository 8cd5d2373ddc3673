package com.branoro.map.sdk.util;

import android.content.Context;
import android.support.annotation.RawRes;

import com.branoro.common.sdk.log.MLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Messages kept as a properties text in a raw resource (UTF-8), looked up by key.
 */
public class PropertiesUtil {

    private final Properties props = new Properties();

    private PropertiesUtil() {
    }

    /**
     * A resource that can't be read leaves the messages empty, so every lookup gives its default.
     */
    public static PropertiesUtil readProperties(Context context, @RawRes int resId) {
        PropertiesUtil propertiesUtil = new PropertiesUtil();
        // try-with-resources closes the stream even when load fails.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            // Read through a UTF-8 reader, since Properties.load on a bare stream reads ISO-8859-1
            // and would garble non-Latin text.
            propertiesUtil.props.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            MLog.e(e);
        }
        return propertiesUtil;
    }

    public String getString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
}
