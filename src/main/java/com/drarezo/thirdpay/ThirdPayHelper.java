/*
 * Computes an HMAC-SHA256 signature and returns it as lower-case hexadecimal text.
 */
package com.drarezo.thirdpay;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs WeChat pay requests.
 */
public class ThirdPayHelper {

    /** HMAC-SHA256 of data under key, in lower-case hex. */
    public static String HMACSHA256(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                // Masking with 0xff turns each signed byte into 0..255, so -1 prints as "ff".
                // Every byte gives two digits, 64 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
