/*
 * Answers whether an SD card is present by asking URL.isSDCardPresent.
 */
package com.branoro.common.sdk.util;

public class StorageUtils {

    public static boolean isSDCardPresent() {
        return URL.isSDCardPresent();
    }
}
