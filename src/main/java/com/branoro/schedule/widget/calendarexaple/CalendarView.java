package com.branoro.schedule.widget.calendarexaple;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.schedule.adapter.CalendarAdapter;

/**
 * One month as a grid of six weeks. A tap selects a cell: the listener first gets the cell losing
 * the selection, then the one taking it.
 */
public class CalendarView extends ViewGroup {
    public interface OnItemClickListener {
        /** A cell was (re)drawn unselected. */
        void resetView(View itemView);

        /** The selection is about to leave this cell. */
        void beforeItemChange(View itemView, int position, CalendarBean date);

        void onItemClick(View itemView, int position, CalendarBean date);
    }

    private final CalendarBean[] grid;
    private int selected = -1;
    private OnItemClickListener listener;

    public CalendarView(Context context, int year, int month) {
        super(context);
        grid = CalendarBean.monthGrid(year, month);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Draws the cells again from the adapter, keeping the selection. */
    void bind(CalendarAdapter<?> adapter) {
        for (int i = 0; i < grid.length; i++) {
            // Existing children are passed back for reuse; only the first bind creates and adds
            // cells.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View cell = adapter.getView(old, this, grid[i]);
            if (old == null) {
                final int position = i;
                // The click listener is attached once, when the cell is created, with its position
                // captured.
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position);
                    }
                });
                addView(cell);
            }
            cell.setSelected(i == selected);
            // Every cell except the selected one is reset and then told it is not selected, so the
            // selected cell keeps its look.
            if (listener != null && i != selected) {
                listener.resetView(cell);
                listener.beforeItemChange(cell, i, grid[i]);
            }
        }
    }

    /** Selects the cell of the given day of the month shown (clamped to its last day). */
    void selectDay(int day) {
        int position = 0;
        for (int i = 0; i < grid.length; i++) {
            // Ends on the last cell of the shown month whose day is at most the given day, so 31
            // in a 30-day month picks the 30th. Day 0 or less leaves position 0, the grid's first
            // cell.
            if (grid[i].monthFlag == 0 && grid[i].day <= day) {
                position = i;
            }
        }
        select(position);
    }

    void select(int position) {
        // Before bind has added the cells, only the index is recorded; the next bind applies it.
        if (selected >= 0 && selected < getChildCount()) {
            getChildAt(selected).setSelected(false);
            if (listener != null) {
                listener.beforeItemChange(getChildAt(selected), selected, grid[selected]);
            }
        }
        selected = position;
        if (position < getChildCount()) {
            getChildAt(position).setSelected(true);
            if (listener != null) {
                listener.onItemClick(getChildAt(position), position, grid[position]);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square, width / 7, and the grid is six rows high. Leftover pixels of the width
        // stay empty.
        int cell = width / 7;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, cell * 6);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            // Row-major order: cell 9 lands in column 2 of row 1.
            int x = i % 7 * cell;
            int y = i / 7 * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
