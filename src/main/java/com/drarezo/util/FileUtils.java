package com.drarezo.util;

import com.branoro.common.sdk.util.FileUtil;

/**
 * Static file helpers that pass through to the common SDK's FileUtil.
 */
public class FileUtils {

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteDir(String path) {
        FileUtil.deleteFile(path, true);
    }
}
