package com.drarezo.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * The display width, as the common SDK's ScreenUtil measures it.
     */
    public static int getScreenWidth(Context context) {
        return com.branoro.common.sdk.util.ScreenUtil.getDisplayWidth(context);
    }
}
