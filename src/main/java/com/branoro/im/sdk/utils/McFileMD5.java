/*
 * Computes a 32-character lowercase hex MD5 fingerprint of a file, returning null for anything
 * that is not a regular file or when any exception occurs. Files up to 30 MiB are hashed in full;
 * larger ones are sampled, so their value differs from the standard MD5 of the content. Calls are
 * serialised on the class lock.
 */
package com.branoro.im.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 计算文件MD5值
 */
public class McFileMD5 {

    public static String md5(File fileName) {
        synchronized (McFileMD5.class) {
            MessageDigest digest = null;
            if (fileName.isFile()) {
                byte[] read = new byte[1024 * 4];
                long len = fileName.length();
                // 1024 * 1024 * 30 = 31457280 bytes; a file of exactly that size is still hashed
                // in full.
                if (len <= 1024 * 1024 * 30) {
                    try {
                        digest = MessageDigest.getInstance("MD5");
                        FileInputStream fileInputStream = new FileInputStream(
                                fileName);
                        int total = 0;
                        while ((total = fileInputStream.read(read, 0,
                                read.length)) != -1) {
                            digest.update(read, 0, total);
                        }
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    try {
                        digest = MessageDigest.getInstance("MD5");
                        FileInputStream fileInputStream = new FileInputStream(
                                fileName);
                        // Large file: hash the first 4096 bytes, then skip len - 8192 from offset
                        // 4096 to land 4096 bytes before the end, hash that tail, and finally hash
                        // the decimal length text, e.g. "40000000" for a 40000000-byte file.
                        int total = fileInputStream.read(read, 0, read.length);
                        if (total != -1) {
                            digest.update(read, 0, total);
                        }

                        fileInputStream.skip(len - 2 * read.length);
                        total = fileInputStream.read(read, 0, read.length);
                        if (total != -1) {
                            digest.update(read, 0, total);
                        }

                        fileInputStream.close();
                        byte[] array_len = (len + "").getBytes();
                        digest.update(array_len, 0, array_len.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // BigInteger drops leading zeros, so the hex is left-padded to 32 characters, e.g.
                // a digest starting 0x0a gives "0a…" rather than "a…".
                BigInteger bigInt = new BigInteger(1, digest.digest());
                String md5 = bigInt.toString(16);
                if (md5.length() < 32) {
                    int zeros = 32 - md5.length();
                    StringBuilder temp = new StringBuilder(32 - md5.length());
                    for (int i = 0; i < zeros; i++) {
                        temp.append("0");
                    }
                    md5 = temp.append(md5).toString();
                }
                return md5;
            } else {
                return null;
            }
        }
    }

}
