package com.branoro.schedule.helper;

import com.branoro.schedule.util.DateManager;

/**
 * One page a month from January of STARTYEAR; a page holds the six weeks that show the month.
 */
public class MonthCalendarAdapterHelper extends CalendarAdapterHelper {
    public MonthCalendarAdapterHelper(DateManager dateManager) {
        super(dateManager);
    }

    @Override
    public int getCount() {
        // Pages run from STARTYEAR through the end year inclusive. The end year is only set once
        // DateManager.initDate has run.
        return (dateManager.getEndYear() - STARTYEAR + 1) * 12;
    }

    /** month is 0-based. */
    public int getMonthPosition(int year, int month) {
        // Year 2001, month 2 gives page 14.
        return (year - STARTYEAR) * 12 + month;
    }

    /** {year, month (0-based)} of the page. */
    public int[] getDateByPosition(int position) {
        // Page 14 gives {2001, 2}, the inverse of getMonthPosition.
        return new int[]{STARTYEAR + position / 12, position % 12};
    }

    @Override
    public int[][] getCells(int position) {
        int[] date = getDateByPosition(position);
        // Integer division drops to the week holding the 1st. Six weeks fit any month, as 6
        // leading days plus 31 is under 42.
        int firstWeek = dateManager.daysFromFirst(date[0], date[1], 1) / 7;
        return weeksFrom(firstWeek * 7, 6);
    }

    @Override
    public String getDateStrByPosition(int position) {
        int[] date = getDateByPosition(position);
        return format(new int[]{date[0], date[1], 1});
    }
}
