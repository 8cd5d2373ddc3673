/*
 * Tests array membership with equals, optionally from a start index; a null array contains
 * nothing, and a null target matches a null slot.
 */
package com.branoro.im.sdk.utils;

public class ArrayUtils {
    public static final <T> boolean contain(T[] array, T obj) {
        return contain(array, obj, 0);
    }

    public static final <T> boolean contain(T[] array, T obj, int start) {
        if (array == null) {
            return false;
        }

        if (start < 0) {
            start = 0;
        }

        if (obj == null) {
            for (int i = start; i < array.length; i++) {
                if (array[i] == null) {
                    return true;
                }
            }
        } else if (array.getClass().getComponentType().isInstance(obj)) {
            for (int i = start; i < array.length; i++) {
                if (obj.equals(array[i])) {
                    return true;
                }
            }
        }
        return false;
    }
}
