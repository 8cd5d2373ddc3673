/*
 * Converts dip to pixels and reads the screen width from the context's display metrics.
 */
package com.branoro.common.sdk.util;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5, truncated to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
