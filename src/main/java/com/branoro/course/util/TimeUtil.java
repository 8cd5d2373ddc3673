/*
 * Formats epoch milliseconds as a year-month-day date in the device's default time zone.
 */
package com.branoro.course.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    public static String formatDateToYMD(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeMillis);
    }
}
