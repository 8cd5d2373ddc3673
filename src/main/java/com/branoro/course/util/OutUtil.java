package com.branoro.course.util;

import java.util.Locale;

public class OutUtil {

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 1572864 gives "1.5MB".
     */
    public static String showSuitableLength(long length) {
        if (length < 1024) {
            return length + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = length / 1024.0;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB; for example, 2 TB shows "2048.0GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark on every device.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
