package com.branoro.utils;

import android.text.TextUtils;

/**
 * Small helpers over arrays.
 */
public class ArrayUtil {

    /**
     * A null array gives false, and a null value matches only a null item, so equals is never
     * called on null.
     */
    public static <T> boolean contain(T[] array, T value) {
        if (array != null) {
            for (T item : array) {
                if (item == null ? value == null : item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The items joined by commas, e.g. {"uid", "cn"} gives "uid,cn".
     */
    public static String toString(String[] array) {
        return TextUtils.join(",", array);
    }
}
