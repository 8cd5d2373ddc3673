/*
 * Guesses the ROM family in a fixed order: MIUI and EMUI by their system properties, then Flyme by
 * the build display string. After that it takes the first RomType constant whose name appears in
 * the upper-cased maker name, or OTHER.
 */
package com.branoro.push;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the ROM family from the system properties each family sets, or the maker's name.
 */
public class Rom {

    public static RomType getRomType() {
        if (!prop("ro.miui.ui.version.name").isEmpty()) {
            return RomType.MIUI;
        }
        if (!prop("ro.build.version.emui").isEmpty()) {
            return RomType.EMUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return RomType.FLYME;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        for (RomType type : RomType.values()) {
            if (maker.contains(type.name())) {
                return type;
            }
        }
        return RomType.OTHER;
    }

    private static String prop(String name) {
        try {
            // SystemProperties is hidden, so it is reached by reflection. An unset key and any
            // reflection failure both give "", which reads as not that ROM.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
