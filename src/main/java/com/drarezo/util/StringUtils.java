package com.drarezo.util;

import android.content.Context;

public class StringUtils {

    /**
     * The app's string resource of that name; the name itself when there is none.
     */
    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 when no string of that name exists in this package.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
