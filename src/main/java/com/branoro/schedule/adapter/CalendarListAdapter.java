/*
 * Lists the entries of one day for the month screen. A placeholder entry, one whose isNull is
 * true, shows the no-schedule text and a blank time. The static inflateRow and bindRow build and
 * fill the row layout for MyAdapter and ScheduleListAdapter as well, so a change to either one
 * changes all three lists.
 */
package com.branoro.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoro.commonui.util.StringUtil;
import com.branoro.schedule.R;
import com.branoro.schedule.rest.result.CalendarInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the day picked in the month screen; the placeholder of an empty day reads as such.
 */
public class CalendarListAdapter extends BaseAdapter {
    private List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> data = new ArrayList<>();

    /**
     * Keeps the caller's list without copying it and does not notify, so the caller must refresh
     * the list view afterwards.
     */
    public void setData(List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CalendarInfoResult.DataBean.CalendarsBean.UnitsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item = getItem(position);
        View row = inflateRow(convertView, parent);
        // The time is set to empty because a recycled row may still show an earlier entry's time.
        if (item.isNull()) {
            ((TextView) row.findViewById(R.id.tv_subject)).setText(R.string.no_schedule);
            ((TextView) row.findViewById(R.id.tv_time)).setText("");
        } else {
            // bindRow cuts the start to its first 16 characters, dropping the seconds; a null
            // value, or one shorter than 16, is shown as it is.
            bindRow(row, item.getSubject(), item.getStarttime());
        }
        return row;
    }

    static View inflateRow(View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; ScheduleListAdapter passes null so that a new row
        // is always inflated.
        return convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
    }

    /** Shows the subject (as saved, URL-encoded) and the start, "yyyy-MM-dd HH:mm:ss", to the minute. */
    static void bindRow(View row, String subject, String starttime) {
        ((TextView) row.findViewById(R.id.tv_subject)).setText(StringUtil.decodeUtf8(subject));
        ((TextView) row.findViewById(R.id.tv_time)).setText(starttime == null || starttime.length() < 16 ? starttime : starttime.substring(0, 16));
    }
}
