/*
 * A plain enum of organization action kinds, with no fields or behaviour beyond its constants.
 */
package com.branoro.type;

public enum  OrganizationActionType {
    FORWARDING,
    CREATE_SESSION,
    SINGLE_CHOOSE,
    ADD_MEMBER,
    CREATE_GROUP,//发起群聊
    SHARE,//分享
    SHARE_FROM_INTENT,//分享
    SHARE_TO_MEIXIN,
    SHARE_TO_MEXIN_MULTI,
    SELECT_FOR_PLUGIN//插件选择联系人

}
