package com.branoro.schedule.util;

import com.branoro.schedule.helper.CalendarAdapterHelper;

import java.util.Calendar;

/**
 * The span of days the month and week pagers cover: from the first Sunday on or before 1 January
 * of CalendarAdapterHelper.STARTYEAR to the end of the year that lies yearsAhead after this one.
 */
public class DateManager {
    /**
     * Years after the current one that the pagers still cover.
     */
    private final int yearsAhead;
    private Calendar first;
    private int endYear;

    public DateManager(int yearsAhead) {
        this.yearsAhead = yearsAhead;
    }

    /**
     * Every method but getEndYear needs this first; until then first is null and the end year is
     * 0.
     */
    public void initDate() {
        // Read from the clock once, so the span stays fixed until initDate runs again, even across
        // New Year.
        endYear = Calendar.getInstance().get(Calendar.YEAR) + yearsAhead;
        first = Calendar.getInstance();
        // clear zeroes the time of day, so day differences come out whole.
        first.clear();
        first.set(CalendarAdapterHelper.STARTYEAR, Calendar.JANUARY, 1);
        // SUNDAY is 1, so this steps back DAY_OF_WEEK - 1 days. 1 January 2000 is a Saturday (7),
        // which gives 26 December 1999.
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
    }

    public int getEndYear() {
        return endYear;
    }

    /** Days from the first Sunday to the given day (month 0-based). */
    public int daysFromFirst(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        // Rounding rather than truncating absorbs a daylight-saving hour: a 23-hour day gives
        // 0.958, read as 1.
        return (int) Math.round((calendar.getTimeInMillis() - first.getTimeInMillis()) / 86400000d);
    }

    /** The day the given number of days after the first Sunday, as {year, month (0-based), day}. */
    public int[] dayAfterFirst(int days) {
        // Cloned so the shared first Sunday stays put.
        Calendar calendar = (Calendar) first.clone();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
