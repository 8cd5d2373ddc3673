package com.branoro.schedule.helper;

import com.branoro.schedule.util.DateManager;

/**
 * Maps pager positions to days. Every page is a grid of weeks, Sunday first; a cell is
 * {year, month (0-based), day}.
 */
public abstract class CalendarAdapterHelper {
    public static final int STARTYEAR = 2000;
    protected final DateManager dateManager;

    protected CalendarAdapterHelper(DateManager dateManager) {
        this.dateManager = dateManager;
    }

    public abstract int getCount();

    /** The cells of the page, seven a week. */
    public abstract int[][] getCells(int position);

    /** The page's first day of its month or week, "yyyy-M-d". */
    public abstract String getDateStrByPosition(int position);

    /**
     * firstDay counts days after DateManager's first Sunday; a multiple of 7 keeps every row
     * starting on Sunday. weeksFrom(14, 1) gives the third week's seven cells.
     */
    protected int[][] weeksFrom(int firstDay, int weeks) {
        int[][] cells = new int[weeks * 7][];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = dateManager.dayAfterFirst(firstDay + i);
        }
        return cells;
    }

    public static String format(int[] date) {
        // The month goes back to 1-based, without padding: {2000, 0, 5} gives "2000-1-5".
        return date[0] + "-" + (date[1] + 1) + "-" + date[2];
    }
}
