package com.drarezo.util;

import android.text.TextUtils;

public class RomUtils {

    /**
     * True on Huawei's EMUI: the system names its EMUI version (ro.build.version.emui).
     */
    public static boolean isEmuiRom() {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection. Any
            // reflection failure reads as not EMUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String version = (String) properties.getMethod("get", String.class).invoke(null, "ro.build.version.emui");
            // An unset property comes back as an empty string.
            return !TextUtils.isEmpty(version);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
