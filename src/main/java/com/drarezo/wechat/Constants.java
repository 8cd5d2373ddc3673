package com.drarezo.wechat;

import com.drarezo.PaySDK;

/**
 * The WeChat app id requests are sent under; a payment from a page sets the one it pays with.
 */
public class Constants {
    /**
     * Starts from PaySDK's value when the class loads; it is not final, so it can be replaced.
     */
    public static String APP_ID = PaySDK.getWeixin_appid();
}
