package com.branoro.common.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The external cache when storage is mounted, the internal cache otherwise.
     */
    public static String getCachePath(Context context) {
        // getExternalCacheDir can return null even when storage is mounted; the internal cache is
        // used then.
        File dir = isExistSDCard() ? context.getExternalCacheDir() : null;
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static boolean isExistSDCard() {
        return URL.isSDCardPresent();
    }

    /**
     * A null path gives false.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Bytes held by the file, or by everything below the folder.
     */
    public static long getAllSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file and for an unreadable folder; the latter counts as 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Free bytes on the storage that holds the path.
     */
    public static long getAvailableSize(String path) {
        return new File(path).getUsableSpace();
    }

    public static void deleteFile(String path) {
        deleteFile(path, true);
    }

    /**
     * Deletes the file, or the folder with everything in it; with deleteSelf false a folder is
     * emptied and kept.
     */
    public static void deleteFile(String path, boolean deleteSelf) {
        if (path != null) {
            delete(new File(path), deleteSelf);
        }
    }

    private static void delete(File file, boolean deleteSelf) {
        // Children are deleted first, because a folder is deleted only when it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * A size for people: 512 gives "512.00B", 1536 "1.50K", then M and G the same way.
     */
    public static String convertFileSize(long size) {
        return com.branoro.utils.FileUtil.formatFileSize(size);
    }

    public static String getFileNameWithExt(String path) {
        return new File(path).getName();
    }

    /**
     * The name a download into dir gets: the name itself, or "name(1).ext", "name(2).ext" ... when
     * a file of that name is there already.
     */
    public static String getDownloadFileName(String dir, String fileName) {
        // dot > 0 keeps a leading dot as part of the name: ".cfg" becomes ".cfg(1)" and "a.tar.gz"
        // becomes "a.tar(1).gz".
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        String name = fileName;
        // Counts up until a name is free. Example: with a.txt and a(1).txt present, the result is
        // a(2).txt.
        for (int i = 1; new File(dir, name).exists(); i++) {
            name = base + "(" + i + ")" + ext;
        }
        return name;
    }

    /**
     * Renames, or copies and deletes when the rename can't be done (another file system).
     */
    public static void moveFile(String src, String dst) throws IOException {
        File from = new File(src);
        File to = new File(dst);
        // renameTo fails across file systems, among other cases.
        if (!from.renameTo(to)) {
            if (!copyFile(src, dst)) {
                throw new IOException("can't move " + src + " to " + dst);
            }
            // The source is removed only after a full copy.
            from.delete();
        }
    }

    public static boolean copyFile(String src, String dst) {
        File to = new File(dst);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Judged by the content: a GIF starts with "GIF8".
     */
    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than 4 bytes is not a GIF.
            return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties the app's internal data: files, caches, databases and preferences.
     */
    public static void clearApplicationData(Context context) {
        File data = context.getFilesDir().getParentFile();
        File[] children = data == null ? null : data.listFiles();
        if (children != null) {
            for (File child : children) {
                // lib is skipped; on Android it links to the app's native libraries.
                if (!"lib".equals(child.getName())) {
                    delete(child, true);
                }
            }
        }
    }

    public static void clearExternalApplicationData(Context context) {
        File files = context.getExternalFilesDir(null);
        if (files != null && files.getParentFile() != null) {
            // false empties the app's external folder and keeps it.
            delete(files.getParentFile(), false);
        }
    }
}
