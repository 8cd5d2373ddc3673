/* Stand-in for PatternLockView (com.andrognito.patternlockview): reads dimensions in pixels. */
package com.andrognito.patternlockview.utils;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
