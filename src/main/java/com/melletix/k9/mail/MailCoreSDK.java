/*
 * Keeps one static, process-wide name string with a lazy default.
 */
package com.melletix.k9.mail;

import android.text.TextUtils;

public class MailCoreSDK {

    private static String MC_CRT_NAME;

    public static String getMcCrtName() {
        // Null or empty, even if set explicitly, reverts to "mc_crt" on read.
        if (TextUtils.isEmpty(MC_CRT_NAME)) {
            MC_CRT_NAME = "mc_crt";
        }
        return MC_CRT_NAME;
    }

    public static void setMcCrtName(String crtName) {
        MC_CRT_NAME = crtName;
    }
}
