/*
 * Holds the string keys under which IM login and connection settings are stored. The class has
 * constants only and no logic.
 */
package com.branoro.im.sdk.model;

public class IMConstants {
    /**
     * KEY_IM_USER 存储 登录成功后返回的 id 或 mobile，长链接验证时使用
     */
    public static final String KEY_IM_USER = "imuser";
    public static final String KEY_VERSION_CODE = "key_version_code";
    public static final String KEY2 = "key2";
    public static final String KEY_SERVERS = "servers";
    public static final String KEY_OPTION = "option";
    public static final String KEY_LAST_USERNAME = "im_last_username";
    public static final String KEY_USER_PASSWORD = "key_user_password";
    public static final String KEY_LOGINED_USER_LIST = "key_logined_user_list";
    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";
}
