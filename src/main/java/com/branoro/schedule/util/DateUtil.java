package com.branoro.schedule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The two text forms the schedule screens show times in: "yyyy-MM-dd HH:mm", and "yyyy-MM-dd" for
 * all-day entries. Parsing falls back to now when the text does not parse.
 */
public class DateUtil {
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";

    private DateUtil() {
    }

    public static String getTime(Date date) {
        // A new SimpleDateFormat per call, since one instance is not safe to share across threads.
        return new SimpleDateFormat(TIME).format(date);
    }

    public static String getTimeDay(Date date) {
        return new SimpleDateFormat(DAY).format(date);
    }

    public static Date getDate(String text) {
        return getDate(text, TIME);
    }

    public static Date getDateDay(String text) {
        return getDate(text, DAY);
    }

    public static Date getDate(String text, String pattern) {
        try {
            // parse reads a leading match and ignores the rest, so "yyyy-MM-dd HH:mm:ss" text
            // parses with the seconds dropped. It is also lenient, so month 13 rolls into the next
            // year.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Compares each Calendar's own fields, so both should use the same time zone.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
