/* Stand-in for MMKV (Tencent's memory-mapped key-value store): sets up its root directory,
   <files dir>/mmkv, and answers its path. */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
