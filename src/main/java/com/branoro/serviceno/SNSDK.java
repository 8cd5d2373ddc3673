/*
 * Process-wide static holder for an app key, a host and an image-text detail URL. Each one is
 * reachable as a public field or through its getter and setter, and stays null until set.
 */
package com.branoro.serviceno;

public class SNSDK {

    /**
     * The field is public and non-final, so direct writes bypass the setter, and readers see
     * whatever value was written last.
     */
    public static String APPKEY;
    public static String getAPPKEY() {
        return APPKEY;
    }
    public static void setAPPKEY(String newAPPKEY) {
        APPKEY = newAPPKEY;
    }


    public static String SN_HOST;
    public static String getSnHost() {
        return SN_HOST;
    }
    public static void setSnHost(String newSnHost) {
        SN_HOST = newSnHost;
    }

    public static String SN_IMGTEXT_DETAIL_URL;

    public static String getSnImgtextDetailUrl() {
        return SN_IMGTEXT_DETAIL_URL;
    }

    public static void setSnImgtextDetailUrl(String newSnImgtextDetailUrl) {
        SN_IMGTEXT_DETAIL_URL = newSnImgtextDetailUrl;
    }

}
