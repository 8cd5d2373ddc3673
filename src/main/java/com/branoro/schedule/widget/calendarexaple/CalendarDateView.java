/*
 * Shows a pager of month grids built on demand. The inner adapter turns each page index into a
 * month offset from today's, creates a CalendarView for it, and lets the outer CalendarAdapter
 * draw its cells. The selected day of month is shared across pages: each selection records it, and
 * page creation and page turns select that day again, clamped, on the month now shown. Each page
 * takes the click listener it finds when it is created, so setOnItemClickListener should come
 * before setAdapter.
 */
package com.branoro.schedule.widget.calendarexaple;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.schedule.adapter.CalendarAdapter;

import java.util.Calendar;

/**
 * Months side by side in a pager, today's month in the middle. It opens on today selected; turning
 * to another month selects the same day there, before the page listeners hear of the turn.
 */
public class CalendarDateView extends ViewPager {
    /**
     * An odd count puts the middle at MONTHS / 2 = 1200, leaving 1200 months, 100 years, on each
     * side of today's month.
     */
    private static final int MONTHS = 2401;
    private final Calendar today = Calendar.getInstance();
    private final PagerAdapter pages = new PagerAdapter() {
        @Override
        public int getCount() {
            return MONTHS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Counts months from year 0. For example, position 1201 with today in month index 11
            // of year Y gives Y*12+12. Then month / 12 is Y+1 and month % 12 + 1 is 1, January.
            int month = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + position - MONTHS / 2;
            CalendarView view = new CalendarView(getContext(), month / 12, month % 12 + 1);
            // The page index is used as the tag so that onPageSelected can find this page with
            // findViewWithTag.
            view.setTag(position);
            view.setOnItemClickListener(listener);
            view.bind(adapter);
            container.addView(view);
            // Only the page that is current when built is selected here; pages built ahead of a
            // turn are selected in onPageSelected.
            if (position == getCurrentItem()) {
                view.selectDay(selectedDay);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
    private CalendarAdapter<?> adapter;
    private CalendarView.OnItemClickListener listener;
    /**
     * Once a listener is set, every selection passes through the wrapper and updates this. Turning
     * from day 31 into a 30-day month clamps the selection to 30 and leaves 30 here.
     */
    private int selectedDay = today.get(Calendar.DAY_OF_MONTH);

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarView view = (CalendarView) findViewWithTag(position);
                if (view != null) {
                    view.selectDay(selectedDay);
                }
            }
        });
    }

    public void setAdapter(CalendarAdapter<?> adapter) {
        this.adapter = adapter;
        // Installs the inner month adapter and centres on today's month. The CalendarAdapter given
        // is used only to draw the cells.
        setAdapter(pages);
        setCurrentItem(MONTHS / 2, false);
    }

    public void setOnItemClickListener(final CalendarView.OnItemClickListener listener) {
        // Wraps the caller's listener so that each selection also records its day; every callback
        // is forwarded, so listener must not be null.
        this.listener = new CalendarView.OnItemClickListener() {
            @Override
            public void resetView(View itemView) {
                listener.resetView(itemView);
            }

            @Override
            public void beforeItemChange(View itemView, int position, CalendarBean date) {
                listener.beforeItemChange(itemView, position, date);
            }

            @Override
            public void onItemClick(View itemView, int position, CalendarBean date) {
                selectedDay = date.day;
                listener.onItemClick(itemView, position, date);
            }
        };
    }

    /** Draws the months on screen again from the adapter's data. */
    public void notifyDataSetChanged() {
        // Redraws only the pages now attached; pages built later bind when they are instantiated.
        for (int i = 0; i < getChildCount(); i++) {
            ((CalendarView) getChildAt(i)).bind(adapter);
        }
    }
}
