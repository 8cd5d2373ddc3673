package com.branoro.schedule.widget.calendarexaple;

import java.util.Calendar;

/**
 * One cell of a month grid: month is 1-based, monthFlag is -1 for a day of the month before, 0 for
 * the month shown and 1 for the month after.
 */
public class CalendarBean {
    public int year;
    public int month;
    public int day;
    public int monthFlag;

    public CalendarBean(int year, int month, int day, int monthFlag) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.monthFlag = monthFlag;
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based while this bean's month is 1-based, hence the +1.
        return year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1 && day == now.get(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM-dd", the key the calendar server files days under. */
    public String getKey() {
        // Month and day are zero-padded to two digits.
        return String.format("%d-%02d-%02d", year, month, day);
    }

    /** The six weeks, Sunday first, that show the given month (month 1-based). */
    public static CalendarBean[] monthGrid(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day and other fields left over from getInstance().
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st. A 1st on Wednesday (DAY_OF_WEEK 4) moves
        // back 3 days; a 1st on Sunday does not move.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        // 42 = 6 weeks of 7. At most 6 leading days plus 31 days is 37, so every month fits.
        CalendarBean[] grid = new CalendarBean[42];
        for (int i = 0; i < grid.length; i++) {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            // y * 12 + m orders months across years, so December of the year before gives -1 for a
            // January grid.
            grid[i] = new CalendarBean(y, m, calendar.get(Calendar.DAY_OF_MONTH), Integer.signum(y * 12 + m - (year * 12 + month)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return grid;
    }
}
