package com.branoro.type;

/**
 * Where the main screen was opened from.
 */
public enum  MainFromType {
    //主页
    MAIN,
    //引导页
    GUIDE,
    //广告页
    SPLASH,
    //登录页
    LOGIN,
    //通知消息
    NOTIFICATION,
    FRON_FROM_BACK

}
