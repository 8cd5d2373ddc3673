package com.branoro.utils;

import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.map.sdk.MapSDK;

/**
 * Encrypts what the app hands to its partner apps (the user's sign-in for a whitelisted app): DES
 * under the app key, which the partner apps share.
 */
public class McEncryptor {
    /**
     * Partner apps decrypt this with the same app key, so changing the key or the algorithm leaves
     * them unable to read what is sent.
     */
    public static String encrypt(String data) {
        return AlgorithmUtil.DES.encryptString(MapSDK.getBaseAppKey(), data);
    }
}
