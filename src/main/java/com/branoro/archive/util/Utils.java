package com.branoro.archive.util;

import java.io.File;

public class Utils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void removeFile(File file) {
        // listFiles returns null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeFile(child);
            }
        }
        // A folder is deleted after its children, since a folder that is not empty cannot be
        // deleted.
        file.delete();
    }
}
