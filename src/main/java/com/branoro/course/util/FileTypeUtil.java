/*
 * Reads at most the first eight bytes of a file and matches them against fixed signatures. It
 * returns null when the file can't be read or matches none.
 */
package com.branoro.course.util;

import com.branoro.course.model.FileType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a downloaded course file's kind by its first bytes, whatever its name.
 */
public class FileTypeUtil {

    public static FileType getType(String path) {
        byte[] head = new byte[8];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer than eight bytes, so each check is guarded by n, not by
            // the array's length. An empty file gives -1, and every check then fails.
            n = in.read(head);
        } catch (IOException e) {
            return null;
        }
        if (n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return FileType.ZIP;
        }
        if (n >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return FileType.MP4;
        }
        if (n >= 3 && (head[0] == 'I' && head[1] == 'D' && head[2] == '3' || (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0)) {
            return FileType.MP3;
        }
        return null;
    }
}
