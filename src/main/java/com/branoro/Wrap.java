package com.branoro;

import com.branoro.connect.BuildConfig;

/**
 * The server addresses and settings of this build of the app, for the beans that talk to them.
 */
public class Wrap {

    public static String getImmApi() {
        return BuildConfig.MC_IMM_API;
    }

    public static String getWalletApi() {
        return BuildConfig.WALLET_API;
    }

    public static String getWalletNewApi() {
        return BuildConfig.WALLET_NEW_API;
    }

    public static String getWalletWss() {
        return BuildConfig.WALLET_WSS;
    }

    public static String getWalletPartner() {
        return BuildConfig.WALLET_PARTNER;
    }

    public static String getSidDelimiter() {
        return BuildConfig.APP_SID_DELIMITER;
    }
}
