/*
 * Reads the WeChat app id, app secret and partner id from the connect module's BuildConfig fields,
 * so the values come from the build configuration.
 */
package com.drarezo;

import com.branoro.connect.BuildConfig;

/**
 * The WeChat pay account the build names.
 */
public class PaySDK {

    public static String getWeixin_appid() {
        return BuildConfig.SHARE_WEIXIN_APPID;
    }

    public static String getWeixin_appsecret() {
        return BuildConfig.SHARE_WEIXIN_APPSECRET;
    }

    public static String getWeixin_partner_id() {
        return BuildConfig.WALLET_PARTNER;
    }
}
