/*
 * Provides AES-CBC encryption and decryption of byte arrays, plus MD5 hex digests. The IM variants
 * fetch their key string from MIMClient on every call, and the plain variants use the class-wide
 * aes_key. Both pass into one private encrypt/decrypt pair that shares a fixed IV. The string
 * helpers wrap the byte API with UTF-8 and Base64 without line wraps, and return an empty string
 * instead of throwing.
 */
package com.branoro.im.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.R;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
    private static String aes_key;
    /**
     * Both directions use the same IV array, so output from encrypt decrypts again with the same
     * key.
     */
    private static final byte[] ivkey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };


    public static byte[] encrypt4IM(byte[] bs) throws Exception {
        return encrypt(bs, MIMClient.getInstance().getSecurityString("Q06HU5bm", R.string.e_m_k_h));
    }

    public static byte[] decrypt4IM(byte[] bs) throws Exception {
        return decrypt(bs, MIMClient.getInstance().getSecurityString("Q06HU5bm", R.string.e_m_k_h));
    }

    public static byte[] encrypt(byte[] bs) throws Exception {
        return encrypt(bs, aes_key);
    }

    public static byte[] decrypt(byte[] bs) throws Exception {
        return decrypt(bs, aes_key);
    }

    private static byte[] encrypt(byte[] bs, String str)
            throws Exception {
        // The UTF-8 bytes of the key string become the AES key, so the string must encode to 16,
        // 24 or 32 bytes or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes("UTF-8"), "AES");
        Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE. Because of the +1 below, at least one zero byte is always
        // added: 20 bytes become 32, and exactly 16 bytes also become 32.
        instance.init(1, secretKeySpec, new IvParameterSpec(ivkey));
        // 补零到16字节的整数倍
        byte[] obj = new byte[(((bs.length / 16) + 1) * 16)];
        System.arraycopy(bs, 0, obj, 0, bs.length);
        bs = instance.doFinal(obj);
        return bs;
    }


    private static byte[] decrypt(byte[] bs, String str)
            throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes("UTF-8"), "AES");
        Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
        // Mode 2 is Cipher.DECRYPT_MODE. With NoPadding the input length must be a multiple of 16
        // or doFinal throws, and the zero fill added by encrypt comes back as part of the output.
        instance.init(2, secretKeySpec, new IvParameterSpec(ivkey));
        bs = instance.doFinal(bs);
        return bs;
    }

    public synchronized static String getMd5(String value) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; any failure is printed and yields null.
            messageDigest.update(value.getBytes());
            return bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        int digital;

        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Maps signed bytes to 0..255 and left-pads single digits, so -1 becomes ff and 10
            // becomes 0a, giving 32 lowercase hex chars for an MD5 digest.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    public static String get16MD5(String value){
        String md5 = getMd5(value);
        if(!TextUtils.isEmpty(md5)){
            // Keeps the middle 16 of the 32 hex chars; a null result from getMd5 yields an empty
            // string.
            return md5.substring(8,24);
        }
        return "";
    }


    public static String getEncryptKey(String pwd) {
        return getMd5(pwd);
    }

    public static String getEncryptValue(String oldVal) {
        String resultStr = "";
        try {
            byte[] resultBytes = SecurityUtil.encrypt(oldVal.getBytes("UTF-8"));
            resultStr = new String(Base64.encode(resultBytes, Base64.NO_WRAP));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultStr;
    }

    public static String getDecryptValue(String encryptVal) {
        String resultStr = "";
        try {
            byte[] resultBytes = SecurityUtil.decrypt(Base64.decode(encryptVal, Base64.NO_WRAP));
            resultStr = new String(resultBytes, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultStr;
    }

}
