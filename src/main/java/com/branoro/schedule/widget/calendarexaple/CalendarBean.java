package com.branoro.schedule.widget.calendarexaple;

import java.util.Calendar;

/**
 * One cell of a month grid: moth is 1-based, mothFlag is -1 for a day of the month before, 0 for
 * the month shown and 1 for the month after.
 */
public class CalendarBean {
    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day, int mothFlag) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.mothFlag = mothFlag;
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        // moth is 1-based, while Calendar.MONTH is 0-based.
        return year == now.get(Calendar.YEAR) && moth == now.get(Calendar.MONTH) + 1 && day == now.get(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM-dd", the key the calendar server files days under. */
    public String getKey() {
        // Year 2000, moth 3, day 5 gives "2000-03-05".
        return String.format("%d-%02d-%02d", year, moth, day);
    }

    /** The six weeks, Sunday first, that show the given month (moth 1-based). */
    public static CalendarBean[] monthGrid(int year, int moth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, moth - 1, 1);
        // SUNDAY is 1, so this steps back DAY_OF_WEEK - 1 days to the Sunday on or before the 1st.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        // 42 cells: six weeks of seven.
        CalendarBean[] grid = new CalendarBean[42];
        for (int i = 0; i < grid.length; i++) {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            // Compares months as year * 12 + month, so the flag holds across years: the December
            // cells on a January page give -1.
            grid[i] = new CalendarBean(y, m, calendar.get(Calendar.DAY_OF_MONTH), Integer.signum(y * 12 + m - (year * 12 + moth)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return grid;
    }
}
