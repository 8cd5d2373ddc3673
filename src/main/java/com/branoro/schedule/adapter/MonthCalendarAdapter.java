package com.branoro.schedule.adapter;

import android.content.Context;

import com.branoro.schedule.helper.MonthCalendarAdapterHelper;
import com.branoro.schedule.util.DateManager;

import java.util.Calendar;

/**
 * The month pager's pages. mSelectedRow is the week row of the selected day on its month's page,
 * mSelcetedDay its day of the month.
 */
public class MonthCalendarAdapter extends CalendarPagerAdapter<MonthCalendarAdapterHelper> {
    public int mSelectedRow;
    public int mSelcetedDay;

    public MonthCalendarAdapter(Context context, DateManager dateManager) {
        super(context, new MonthCalendarAdapterHelper(dateManager));
    }

    @Override
    public void setSelectView(int year, int month, int day) {
        int[][] cells = helper.getCells(helper.getMonthPosition(year, month));
        // Only the copy in the asked month counts, as a neighbour's copy carries another month.
        // Later matches overwrite earlier ones.
        for (int i = 0; i < cells.length; i++) {
            if (cells[i][1] == month && cells[i][2] == day) {
                mSelectedRow = i / 7;
            }
        }
        mSelcetedDay = day;
        // Row and day are set before super, which redraws the pages.
        super.setSelectView(year, month, day);
    }

    /** Selects the same day of the page's month, or its last day when the month is shorter. */
    @Override
    public void selectMarkView(int position) {
        int[] date = helper.getDateByPosition(position);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and fields, so getActualMaximum reads only the month set
        // below.
        calendar.clear();
        calendar.set(date[0], date[1], 1);
        // E.g. with the 31st selected, turning to a 30-day month selects the 30th.
        setSelectView(date[0], date[1], Math.min(selected[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    protected boolean onPage(int position, int[] cell) {
        // Only the month is compared; the year is not checked.
        return cell[1] == helper.getDateByPosition(position)[1];
    }
}
