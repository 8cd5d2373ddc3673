/* Stand-in for UMeng Share (sharing to WeChat, QQ and other platforms): the platforms shared to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
