/*
 * Reads public static constants from the BuildConfig class of a fixed application id by
 * reflection. The requested name is upper-cased first, so "version_name" reads VERSION_NAME. Any
 * failure is printed and the caller's default is returned instead.
 */
package com.branoro.utils;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class BuildConfigHelper {

    private static String appId="com.branoro.connect";

    public static String string(@NotNull String name) {
        return string(name, null);
    }

    public static String string(@NotNull String name, @Nullable String defaultValue) {
        try {
            Class mClass = Class.forName(appId + ".BuildConfig");

            // A null constant makes toString throw, which also falls back to the default.
            return mClass.getField(name.toUpperCase()).get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Integer intV(@NotNull String name) {
        return intV(name, null);
    }

    public static Integer intV(@NotNull String name, @Nullable Integer defaultValue) {
        try {
            Class mClass = Class.forName(appId + ".BuildConfig");
            Object value = mClass.getField(name.toUpperCase()).get(null);
            // A constant that is not an Integer fails the cast and returns the default.
            return (Integer) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean booleanV(@NotNull String name, boolean defaultValue) {
        try {
            Class mClass = Class.forName(appId + ".BuildConfig");
            Object value = mClass.getField(name.toUpperCase()).get(null);
            // The cast unboxes a Boolean, so a null or non-Boolean value throws and returns the
            // default.
            return (boolean) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

}
