package com.branoro.schedule.adapter;

import android.content.Context;

import com.branoro.schedule.helper.WeekCalendarAdapterHelper;
import com.branoro.schedule.util.DateManager;

import java.util.Calendar;

/**
 * The week pager's pages; turning a page keeps the selected day of the week.
 */
public class WeekCalendarAdapter extends CalendarPagerAdapter<WeekCalendarAdapterHelper> {
    public WeekCalendarAdapter(Context context, DateManager dateManager) {
        super(context, new WeekCalendarAdapterHelper(dateManager));
    }

    /** The day on the page with the selected day's place in its week, {year, month (0-based), day}. */
    public int[] getSelectedDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time and any leftover fields before the selected date is set.
        calendar.clear();
        calendar.set(selected[0], selected[1], selected[2]);
        // DAY_OF_WEEK minus SUNDAY gives 0 for Sunday to 6 for Saturday, the cell's place on the
        // page; e.g. a Wednesday picks cell 3.
        return helper.getCells(position)[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    @Override
    public void selectMarkView(int position) {
        int[] date = getSelectedDateByPosition(position);
        setSelectView(date[0], date[1], date[2]);
    }

    @Override
    protected boolean onPage(int position, int[] cell) {
        // Every day of a week page counts as its own, so none is greyed.
        return true;
    }
}
