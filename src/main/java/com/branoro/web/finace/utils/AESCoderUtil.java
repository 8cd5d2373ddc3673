package com.branoro.web.finace.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 for finance pages: key and iv as the page gives them (UTF-8, 16, 24 or 32 bytes for
 * the key, 16 for the iv), cipher text in Base64.
 */
public class AESCoderUtil {

    /**
     * NO_WRAP keeps the Base64 text on one line, without line breaks.
     */
    public static String encrypt(String key, String iv, String data) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String iv, String data) throws Exception {
        // DEFAULT decoding accepts input with or without line breaks. A wrong key or iv length
        // makes init throw. Data that does not match the key and iv usually fails the padding
        // check.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // A new Cipher for every call, so concurrent callers never share one.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
