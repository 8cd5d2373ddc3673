// Stand-in for MMKV (Tencent's mmap key-value store): only its start-up, which makes the store's
// folder; the app keeps its values through its own McPreferences.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /**
     * Makes the store's folder (files/mmkv) and returns its path.
     */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getPath();
    }
}
