package com.branoro.utils;

import android.text.TextUtils;

/**
 * Small helpers over String arrays.
 */
public class ArrayUtil {

    public static boolean contain(String[] array, String value) {
        if (array != null) {
            for (String item : array) {
                if (TextUtils.equals(item, value)) {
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
