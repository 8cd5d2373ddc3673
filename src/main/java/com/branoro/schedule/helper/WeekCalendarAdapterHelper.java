package com.branoro.schedule.helper;

import com.branoro.schedule.util.DateManager;

/**
 * One page a week, Sunday to Saturday, from the week holding 1 January of STARTYEAR.
 */
public class WeekCalendarAdapterHelper extends CalendarAdapterHelper {
    public WeekCalendarAdapterHelper(DateManager dateManager) {
        super(dateManager);
    }

    @Override
    public int getCount() {
        // The count is the index of the week holding 1 January after the end year, so paging stops
        // before that week.
        return dateManager.daysFromFirst(dateManager.getEndYear() + 1, 0, 1) / 7;
    }

    /** month is 0-based. */
    public int getWeekPosition(int year, int month, int day) {
        return dateManager.daysFromFirst(year, month, day) / 7;
    }

    @Override
    public int[][] getCells(int position) {
        return weeksFrom(position * 7, 1);
    }

    @Override
    public String getDateStrByPosition(int position) {
        // Position times 7 is always a Sunday, the week's first day.
        return format(dateManager.dayAfterFirst(position * 7));
    }
}
