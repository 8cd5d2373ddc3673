package com.branoro.common.sdk.util;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File chores of the web modules: the Cordova runtime comes from the assets into URL.CORDOVA_PATH,
 * and each module unpacked under URL.getModulePath gets a copy of it beside its own pages.
 */
public class FileCopeTool {

    public static boolean copyAssetsFile(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        // The parent folders are created before the file is opened.
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            MLog.e(e);
            // A partly written file is removed so it isn't taken for a complete copy.
            dest.delete();
            return false;
        }
    }

    /**
     * Copies the Cordova runtime into the module's folder; the module's own files are kept.
     */
    public static void copyFile(String identifier) {
        copyMissing(new File(URL.CORDOVA_PATH), new File(URL.getModulePath(identifier)));
    }

    private static void copyMissing(File from, File to) {
        File[] children = from.listFiles();
        // A missing or unreadable source folder copies nothing.
        if (children == null) {
            return;
        }
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyMissing(child, target);
            } else if (!target.exists()) {
                FileUtil.copyFile(child.getPath(), target.getPath());
            }
        }
    }

    public static boolean isFileExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    /**
     * Empties the folder and keeps it.
     */
    public static void delAllFile(String path) {
        FileUtil.deleteFile(path, false);
    }

    public static void delFolder(String path) {
        FileUtil.deleteFile(path, true);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
