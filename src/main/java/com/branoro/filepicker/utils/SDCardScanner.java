package com.branoro.filepicker.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots to browse: the primary external storage first, then any secondary card the
 * system names in SECONDARY_STORAGE.
 */
public class SDCardScanner {

    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<>();
        // The primary storage is listed only while mounted, so a missing or read-only card gives
        // no first entry.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // The variable can hold several roots joined by ':'. Unreadable ones and repeats of a
            // listed path are skipped.
            for (String path : secondary.split(File.pathSeparator)) {
                if (new File(path).canRead() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
