package com.branoro.common.sdk.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and ciphers: MD5 for signatures and file checks, DES for passwords sent to the server,
 * MdCipher for the password kept on the device.
 */
public class AlgorithmUtil {

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static class MD5 {

        /**
         * Lower-case hex digest of the UTF-8 bytes, as the servers compute signatures.
         */
        public static String toMD5(String text) {
            // Always 32 characters, whatever the input length.
            return hex(md5(text.getBytes(StandardCharsets.UTF_8)));
        }

        /**
         * Upper-case hex digest of the UTF-8 bytes.
         */
        public static String getMd5(String text) {
            return toMD5(text).toUpperCase();
        }

        /**
         * Upper-case hex digest of the file's content.
         */
        public static String getMd5(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file; the partial last buffer is still hashed
                // by its length n.
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
                return hex(digest.digest()).toUpperCase();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * DES/CBC/PKCS5Padding; the key and the IV are the first 8 bytes of what is given (zero
     * padded), the result is Base64 without line breaks.
     */
    public static class DES {

        public static String encryptString(String key, String text) {
            // The key also serves as the IV.
            return encryptString(key, key.getBytes(StandardCharsets.UTF_8), text);
        }

        public static String encryptString(String key, byte[] iv, String text) {
            try {
                return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The server's side of encryptString(key, text); null when the text does not decrypt.
         */
        public static String decryptString(String key, String text) {
            try {
                // Malformed Base64 throws IllegalArgumentException, and a wrong key or bad padding
                // throws GeneralSecurityException. Both give null.
                return new String(cipher(Cipher.DECRYPT_MODE, key, key.getBytes(StandardCharsets.UTF_8)).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return null;
            }
        }

        private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Arrays.copyOf truncates or zero-pads to 8 bytes, so only the first 8 UTF-8 bytes
            // count. "abcdefgh1" and "abcdefgh2" encrypt alike.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"),
                    new IvParameterSpec(Arrays.copyOf(iv, 8)));
            return cipher;
        }
    }

    /**
     * AES for what the app keeps on the device (the saved password); the key is derived from this
     * class's name, so only this app reads back what it wrote. Null in, null out, and text that
     * does not decrypt gives null.
     */
    public static class MdCipher {

        /**
         * The 16 MD5 bytes make an AES-128 key. Renaming or moving MdCipher changes the key, and
         * anything saved earlier then no longer decrypts.
         */
        private static final byte[] KEY = md5(MdCipher.class.getName().getBytes(StandardCharsets.UTF_8));

        public static String encryptString(String text) {
            if (text == null) {
                return null;
            }
            try {
                // NO_WRAP keeps the result on one line for storage.
                return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String decryptString(String text) {
            if (text == null) {
                return null;
            }
            try {
                return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // A wrong key or corrupt text gives null rather than an exception.
                return null;
            }
        }

        private static Cipher cipher(int mode) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher;
        }
    }
}
