/*
 * Copies bytes between streams in 8 KB chunks and builds two readers on top of that copy:
 * file2byte gathers a whole file into memory and toString gathers a stream as UTF-8 text, each by
 * copying into a ByteArrayOutputStream. closeQuietly closes a resource and swallows its
 * IOException.
 */
package com.branoro.common.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /**
     * A null argument is skipped, so callers can pass a resource that was never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies to the end of the input; returns the count of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        // The flush means every byte has reached the output by the time copy returns; the count is
        // a long, so copies past 2 GB don't overflow it.
        out.flush();
        return count;
    }

    public static byte[] file2byte(File file) throws IOException {
        // try-with-resources closes the file even when the read fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text; the stream is left open.
     */
    public static String toString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
