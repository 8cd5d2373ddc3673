/*
 * Holds string constants that name preference stores and the keys of the entries kept in them.
 * Most key values begin with "sys_" or "user_", and the voice dictation keys begin with "iat_" or
 * "pref_key_". The class has no methods or state; other code only reads its static final fields. A
 * constant's value is not always spelled like its name, so look up a stored entry by its value.
 */
package com.branoro.utils.constants;

public class PrefConstant {
    /**
     * A fixed store name, unlike the per-user pattern in PRE_USER_NAME.
     */
    public static final String PRE_DEFAULT_NAME = "com.branoro.connect_preferences";
    /**
     * The value begins with "user_" even though the constant sits among the store names.
     */
    public final static String PRE_DEFAULT_ACCESS = "user_app_access";
    /**
     * A format pattern with one %s placeholder, so String.format(PRE_USER_NAME, "abc") yields
     * "abc_preferences".
     */
    public static final String PRE_USER_NAME = "%s_preferences";

    /**
     * 表示是否在登录页面展示过第一次进入登录时的引导界面
     */
    public static final String FIRST_SHOW_LOGIN_GUIDE = "show_first_login_guide";
    public static final String SYS_MUC_SERVERS = "sys_muc_servers";

    public static final String SYS_AFTER_INSTALL = "sys_after_install";
    public static final String SYS_VERSION_CODE = "sys_version_code";
    public static final String SYS_LOGIN_HREF_CACHE = "sys_login_href_cache";
    public static final String SYS_LAST_LOGIN_PAGE_USERNAME = "sys_last_login_page_username";
    public static final String SYS_LOGIN_FROM_H5 = "sys_login_from_h5";
    public static final String SYS_LAST_LOGIN_NAME = "sys_last_login_name";
    public static final String SYS_LAST_LOGIN_UID = "sys_last_login_uid";
    public static final String SYS_LAST_LOGIN_VERIFY_CODE = "sys_last_login_verify_code";

    /**
     * The keys below are built by plain concatenation of constants, so SYS_LANGUAGE is the
     * compile-time constant "sys_language" and is inlined into the classes that read it.
     */
    public static final String SYS_ = "sys_";

    public static final String SYS_LANGUAGE = SYS_ + "language";
    public final static String SYS_LAST_ORG_UPDATE_TIME = SYS_ + "last_org_update_time";
    public final static String SYS_LAST_ORG_PRE_DOWNLOAD_TIME = SYS_ + "last_org_pre_download_time";



    /**
     * No key in this class uses USER_; the user keys below are full literals, so editing this
     * prefix changes none of them.
     */
    public static final String USER_ = "user_";

    public static final String USER_COOKIE = "user_cookie";
    public static final String USER_SSOTOKEN = "user_ssotoken";
    public static final String USER_ACCESSTOKEN = "user_accesstoken";
    public static final String USER_SESSIONKEY = "user_sessionkey";
    public final static String USER_HEAD_IMAGE_URL = "user_head_image_url";
    public final static String USER_REMINDER_SHOW_MESSAGE_CONTENT = "user_reminder_show_message_content";
    public final static String USER_REMINDER_VOICE_TIP = "user_reminder_voice_tip";
    public final static String USER_REMINDER_VIBRATE_TIP = "user_reminder_vibrate_tip";
    public final static String USER_REMINDER_ACCEPT_MSG = "user_reminder_accept_msg";
    public final static String USER_REMINDER_HARASS_TIME = "user_reminder_harass_time";
    /**
     * 消息免打扰的会话id列表
     */
    public final static String USER_NO_DISTURB_LIST = "user_no_disturb_list";
    /**
     * The stored value is "user_signature", whatever the constant's own spelling.
     */
    public static final String USER_SIGNATRUE = "user_signature";
    public final static String USER_PASSWORD = "user_password";



    public final static String USER_APP_AD = "user_app_ad";
    public static final String USER_APP_FIRST_TIPS = "user_app_first_tips";
    /**
     * Each lock method (pattern, fingerprint, face) has its own set of keys below, so a change to
     * one method's keys leaves the others' alone.
     */
    public final static String USER_LOCK_PATTERN = "user_lock_pattern";
    public final static String USER_HAS_CHOOSEN_LOCK = "user_has_choosen_lock";

    public final static String USER_AUTO_REPACK = "user_auto_repack";
    /**
     * 设置字体大小的string
     */
    public final static String USER_FONT_SIZE = "user_font_size";
    public static final String USER_SHOW_HISTORY_TIPS = "user_show_history_tips";

    public final static String USER_LOCK_FACE = "user_lock_face";


    // 手势锁
    public final static String USER_LOCK_PATTERN_IS_SET = "user_lock_pattern_is_set";
    public static final String USER_LOCK_PATTERN_ENABLE = "user_lock_pattern_enable";
    public static final String USER_LOCK_PATTERN_SKIP = "user_lock_pattern_skip";


    // 指纹
    public final static String USER_LOCK_FINGERPRINT = "user_lock_fingerprint";
    public final static String USER_LOCK_FINGERPRINT_IS_SET = "user_lock_fingerprint_is_set";
    public static final String USER_LOCK_FINGERPRINT_ENABLE = "user_lock_fingerprint_enable";
    // 人脸
    public final static String USER_LOCK_FACE_IS_SET = "user_lock_face_is_set";
    public static final String USER_LOCK_FACE_ENABLE = "user_lock_face_enable";



    /**
     * 发现模块缓存
     */
    public static final String USER_FOUND_CACHE = "user_found_cache";
    /**
     * 搜索模块应用搜索历史
     */
    public final static String USER_SEARCH_APP_HISTORY = "user_search_app_history";
    /**
     * 搜索模块搜索历史
     */
    public final static String USER_SEARCH_HISTORY = "user_search_history";
    /**
     * 表示锁的type字段
     */
    public static final String USER_LOCK_PATTERN_TYPE = "user_lock_pattern_type";
    /**
     * 手势输错次数
     */
    public static final String USER_PATTERN_FAILED_TIME = "user_pattern_failed_time";
    /**
     * The training flags here and at USER_HAS_VOICE_TRAIN are separate keys, one per recognition
     * kind.
     */
    public static final String USER_HAS_FACE_TRAIN = "user_has_face_train";

    public static final String USER_VERIFY_PWD_PATTERN = "user_verify_pwd_pattern";

    /**
     * Declared among the user keys, but its value carries the "sys_" prefix.
     */
    public static final String SYS_AVATAR = "sys_avatar";

    /**
     * 用来表示输入法的高度
     */
    public static final String SYS_KEYBOARD_HEIGHT = "sys_keyboard_height";

    /**
     * 语音听写设置
     */
    public static final String IAT_LANGUAGE_PREFERENCE = "iat_language_preference";
    /**
     * Like IAT_LANGUAGE_PREFERENCE, these values carry neither the "sys_" nor the "user_" prefix.
     */
    public static final String IAT_PUNC_PREFERENCE = "iat_punc_preference";
    public static final String IAT_VADBOS_PREFERENCE = "iat_vadbos_preference";
    public static final String IAT_VADEOS_PREFERENCE = "iat_vadeos_preference";
    /**
     * 是否展示识别文本
     */
    public  static  final String  PREF_KEY_IAT_SHOW="pref_key_iat_show";

    /**
     * The values end in "private" ("user_set_private", "user_get_private") rather than matching
     * the constant names.
     */
    public static final String USER_SET_PRIVACY = "user_set_private";
    public static final String USER_GET_PRIVACY = "user_get_private";
    public static final String USER_HAS_VOICE_TRAIN = "user_has_voice_train";

    /**
     * 迁移会话消息到IM
     */
    public static final String USER_MIGRATE_SESSION_DATA_TOIM = "user_migrate_session_data_toim";

    /**
     * 是否展示通知被禁用的提示
     */
    public static final String USER_SHOW_NOTIFICATION_DISABLE_TIPS="user_show_notification_disable_tips";
    /**
     *  第一次进入各个模块的提示
     */
    public static final String USER_SHOW_MESSAGE_TIPS = "user_first_message";
    /**
     * Each module's first-visit tip flag has its own key, so the flags are read and cleared one by
     * one.
     */
    public static final String USER_SHOW_CONTACT_TIPS = "user_first_contact";
    public static final String USER_SHOW_FOUND_TIPS = "user_first_found";
    /**
     * The value is "user_first_login", which does not follow the "user_first_" plus module name
     * pattern of its neighbours.
     */
    public static final String USER_SHOW_APP_TIPS = "user_first_login";
    public static final String USER_SHOW_ME_TIPS = "user_first_me";

    /**
     * Another literal user key, with its full value spelled out like the other user keys.
     */
    public static final String USER_DC_SIGE_USER_INFO = "user_dc_sige_user_info";
}
