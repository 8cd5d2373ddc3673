package com.branoro.serviceno.util;

import android.content.Context;

/**
 * The service number chat's message times, written as the app's chat writes them.
 */
public class TimeUtil {

    /**
     * This delegates, so both chats format the same millis the same way.
     */
    public static String transformMessageTime(Context context, long millis) {
        return com.branoro.commonui.util.TimeUtil.transformMessageTime(context, millis);
    }
}
