/*
 * Lists all of a user's entries for the list screen. It reuses CalendarListAdapter's row layout
 * and binding, so its rows look like the day lists. Unlike CalendarListAdapter, it has no
 * placeholder case.
 */
package com.branoro.schedule.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.branoro.schedule.rest.result.ScheduleResult;

import java.util.ArrayList;
import java.util.List;

/**
 * All the entries of a user, as the list screen shows them.
 */
public class MyAdapter extends BaseAdapter {
    private List<ScheduleResult.DataBean.CalendarsBean> data = new ArrayList<>();

    /**
     * Keeps the given list without copying it and does not notify; the caller refreshes the view.
     */
    public void setData(List<ScheduleResult.DataBean.CalendarsBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ScheduleResult.DataBean.CalendarsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = CalendarListAdapter.inflateRow(convertView, parent);
        // bindRow decodes the subject and cuts the start time to the minute.
        CalendarListAdapter.bindRow(row, getItem(position).getSubject(), getItem(position).getStarttime());
        return row;
    }
}
