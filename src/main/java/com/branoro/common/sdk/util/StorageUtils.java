package com.branoro.common.sdk.util;

import android.os.Environment;

public class StorageUtils {

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
