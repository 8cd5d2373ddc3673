/*
 * Builds calendar pages for a ViewPager from a helper that gives each position a flat array of
 * {year, month, day} cells, seven to a row. Each live page is kept in pages by position, so
 * changes to the selection or the marks rebind every instantiated page in place rather than
 * recreating it. Subclasses choose the kind of page through the helper, which cells count as on
 * the page, and how turning a page moves the selection. Marks are matched against the helper's
 * format of a cell, so the strings passed to setScheduleData must use that same format.
 */
package com.branoro.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.schedule.R;
import com.branoro.schedule.helper.CalendarAdapterHelper;
import com.branoro.schedule.listener.OnCalendarClickListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages of day cells, one row a week. The selected day is filled; days that hold entries (set with
 * setScheduleData, "yyyy-M-d") carry a mark. A tap selects the day and tells the listener.
 */
public abstract class CalendarPagerAdapter<H extends CalendarAdapterHelper> extends PagerAdapter {
    protected final Context context;
    protected final H helper;
    /**
     * Holds only instantiated pages; destroyItem removes each one, so refresh never touches views
     * the pager has dropped.
     */
    private final SparseArray<ViewGroup> pages = new SparseArray<>();
    /**
     * A set, so duplicate dates collapse into one mark and lookups during bind stay cheap.
     */
    private final Set<String> marks = new HashSet<>();
    private OnCalendarClickListener listener;
    /** {year, month (0-based), day} */
    protected int[] selected = new int[3];

    protected CalendarPagerAdapter(Context context, H helper) {
        this.context = context;
        this.helper = helper;
    }

    public H getHelper() {
        return helper;
    }

    public void setOncCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all marks, so an empty list clears them, then rebinds the live pages.
     */
    public void setScheduleData(List<String> dates) {
        marks.clear();
        marks.addAll(dates);
        refresh();
    }

    /** month is 0-based. */
    public void setSelectView(int year, int month, int day) {
        // bind compares each cell with this array by value, so month must be 0-based like the
        // helper's cells or no cell matches.
        selected = new int[]{year, month, day};
        refresh();
    }

    /** Moves the selection onto the page, keeping what it can of the selected day. */
    public abstract void selectMarkView(int position);

    /** Whether the cell belongs to the page (a month page also shows days of its neighbours). */
    protected abstract boolean onPage(int position, int[] cell);

    @Override
    public int getCount() {
        return helper.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int[][] cells = helper.getCells(position);
        int height = context.getResources().getDimensionPixelSize(R.dimen.calendar_row_height);
        // Integer division drops any cells after the last full week; 42 cells give 6 rows, and 7
        // cells give 1.
        for (int row = 0; row < cells.length / 7; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int i = row * 7; i < row * 7 + 7; i++) {
                // A final copy, so each click listener keeps its own cell's date.
                final int[] cell = cells[i];
                View day = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, week, false);
                day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting rebinds every live page, so the same date also shows as
                        // selected on a neighbouring page that displays it.
                        setSelectView(cell[0], cell[1], cell[2]);
                        if (listener != null) {
                            listener.click(v, CalendarAdapterHelper.format(cell));
                        }
                    }
                });
                // A width of 0 with weight 1 gives the seven days equal shares of the row.
                week.addView(day, new LinearLayout.LayoutParams(0, height, 1));
            }
            page.addView(week);
        }
        // Fills the new page, then registers it so that later refreshes reach it too.
        bind(page, position);
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        container.removeView((View) object);
    }

    private void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            bind(pages.valueAt(i), pages.keyAt(i));
        }
    }

    private void bind(ViewGroup page, int position) {
        int[][] cells = helper.getCells(position);
        for (int i = 0; i < cells.length; i++) {
            // Cells are read back in the order instantiateItem laid them out: cell i sits in row i
            // / 7 and column i % 7, so cell 9 is in row 1, column 2.
            View day = ((ViewGroup) page.getChildAt(i / 7)).getChildAt(i % 7);
            boolean isSelected = Arrays.equals(cells[i], selected);
            TextView text = day.findViewById(R.id.text);
            text.setText(String.valueOf(cells[i][2]));
            // Selection decides the colour before the on-page check; days not on the page are
            // grey.
            text.setTextColor(isSelected ? Color.WHITE : onPage(position, cells[i]) ? Color.BLACK : Color.GRAY);
            day.setSelected(isSelected);
            day.findViewById(R.id.mark).setVisibility(marks.contains(CalendarAdapterHelper.format(cells[i])) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
