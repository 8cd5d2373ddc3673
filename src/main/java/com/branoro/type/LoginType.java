package com.branoro.type;

/**
 * How the app logs in: through the IM socket, or through the app server (MAM). The build names it
 * (BuildConfig.APP_LOGIN_TYPE "im" or "mam").
 */
public enum LoginType {
    /**
     * The constant names are upper case, while the build names them in lower case.
     */
    IM, MAM
}
