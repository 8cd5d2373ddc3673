package com.branoro.utils;

import android.content.Context;

/**
 * Converts sizes in dp to pixels of the screen.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // The added 0.5 rounds half up. For example, 7 dp at density 1.5 is 10.5 px, which becomes
        // 11, not 10.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
