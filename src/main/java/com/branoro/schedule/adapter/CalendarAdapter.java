package com.branoro.schedule.adapter;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.schedule.R;
import com.branoro.schedule.widget.calendarexaple.CalendarBean;

/**
 * Draws the day cells of the month calendar: the day number, and a mark under the days that hold
 * entries (a non-null value under the day's "yyyy-MM-dd" key).
 */
public class CalendarAdapter<T> {
    private ArrayMap<String, T> data = new ArrayMap<>();

    public void setData(ArrayMap<String, T> data) {
        // The map is kept by reference: changes to it show on the next getView, with no notify.
        this.data = data;
    }

    public View getView(View convertView, ViewGroup parent, CalendarBean bean) {
        // A reused view is refilled in full, so no old day or mark remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(String.valueOf(bean.day));
        // Only presence counts: T is never read, and a key mapped to null shows no mark.
        view.findViewById(R.id.mark).setVisibility(data.get(bean.getKey()) != null ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
