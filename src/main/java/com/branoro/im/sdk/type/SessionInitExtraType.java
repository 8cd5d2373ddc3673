/*
 * Names two local extra markers for session setup and checks whether a string equals either; null
 * matches neither.
 */
package com.branoro.im.sdk.type;

import android.text.TextUtils;

/**
 * 会话初始化附加类型
 */
public class SessionInitExtraType {
    public static final String CLEAR = "clear"; // 清空本地会话
    public static final String CREATE = "create"; // 新建会话
    
    public static boolean inLocalExtra(String extra) { // 某些特定场景下状态标识，无法通过数据判断，这里需要借助本地extra字段
        return TextUtils.equals(CREATE, extra) || TextUtils.equals(CLEAR, extra);
    }

}
