package com.branoro.commonui.type;

/**
 * Where a web module is opened from, which decides how its screen looks.
 */
public enum From {
    MAIN, WEB, WEB_NO_TITLE, WEB_WALLET
}
