package com.branoro.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        return com.branoro.common.sdk.util.ScreenUtil.dip2px(context, dip);
    }

    /**
     * Same as dip2px: the pixels of a length in dp.
     */
    public static int getDipNum(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static int getDisplayWidth(Context context) {
        return com.branoro.common.sdk.util.ScreenUtil.getDisplayWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
