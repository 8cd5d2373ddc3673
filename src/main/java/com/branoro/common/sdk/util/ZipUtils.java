/*
 * Extracts a zip archive into a folder and creates the folders its entries need; the String
 * overload only wraps both paths as File objects. Each entry's canonical target is checked against
 * the canonical destination before anything is written.
 */
package com.branoro.common.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unZipFile(String zipPath, String destDir) throws IOException {
        unZipFile(new File(zipPath), new File(destDir));
    }

    /**
     * Extracts every entry below destDir; an entry whose name would land outside it is refused
     * with an IOException.
     */
    public static void unZipFile(File zip, File destDir) throws IOException {
        // The trailing separator stops a sibling such as /data/outx from passing the prefix test
        // for /data/out.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because a zip need not list a directory entry
                // before the files inside it.
                target.getParentFile().mkdirs();
                // Both streams close after each entry, so open handles don't pile up; an existing
                // file at the target is overwritten.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    IOUtils.copy(in, out);
                }
            }
        }
    }
}
