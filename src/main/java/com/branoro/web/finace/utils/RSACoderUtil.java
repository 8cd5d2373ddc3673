package com.branoro.web.finace.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1 with the finance server's public key (X.509, Base64): encrypts what pages send it
 * and opens what it signed with its private key. Texts on the wire are Base64.
 */
public class RSACoderUtil {

    /**
     * PKCS#1 padding caps the plain text at the key size in bytes minus 11. For a 1024-bit key
     * that is 117 bytes of UTF-8; longer input throws.
     */
    public static String encryptByPublicKey(String publicKey, String data) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, publicKey).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Opens data made with the matching private key. Anything else fails the padding check and
     * throws.
     */
    public static String decryptByPublicKey(String publicKey, String data) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, publicKey).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String publicKey) throws Exception {
        // The key is decoded and parsed again on every call.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher;
    }
}
