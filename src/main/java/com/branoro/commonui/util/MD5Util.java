package com.branoro.commonui.util;

import com.branoro.common.sdk.util.AlgorithmUtil;

import java.io.File;
import java.io.IOException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String getMd5(String text) {
        return AlgorithmUtil.MD5.toMD5(text);
    }

    /**
     * Lower-case hex MD5 of the file's content; null when it can't be read (a folder, a missing
     * file).
     */
    public static String getMd5(File file) {
        try {
            return AlgorithmUtil.MD5.getMd5(file).toLowerCase();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Upper-case hex MD5 of the text, as the wallet's signatures are written.
     */
    public static String getWalletMd5(String text) {
        return AlgorithmUtil.MD5.getMd5(text);
    }
}
