package com.branoro.push;

import com.drarezo.util.RomUtils;

import java.lang.reflect.Method;

/**
 * Tells the ROM family the app runs on from the system properties each family sets.
 */
public class Rom {

    public static RomType getRomType() {
        if (RomUtils.isEmuiRom()) {
            return RomType.EMUI;
        }
        if (!property("ro.miui.ui.version.name").isEmpty()) {
            return RomType.MIUI;
        }
        return RomType.OTHER;
    }

    private static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return String.valueOf(get.invoke(null, key));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
