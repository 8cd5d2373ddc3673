/*
 * Lists one day's entries in a RecyclerView for the calendar screen and reports each tap together
 * with the entry under it. It uses CalendarListAdapter's row layout and binding. Unlike the other
 * list adapters, its setData redraws the list itself.
 */
package com.branoro.schedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.schedule.rest.result.CalendarInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the day picked in the calendar screen.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item);
    }

    private List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> data) {
        this.data = data;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing null makes inflateRow always inflate a new row.
        return new RecyclerView.ViewHolder(CalendarListAdapter.inflateRow(null, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item = data.get(position);
        CalendarListAdapter.bindRow(holder.itemView, item.getSubject(), item.getStarttime());
        // A new listener is set on each bind; it reads the position when tapped rather than
        // capturing the bound one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can differ from the bound position after the data changes,
                // and is NO_POSITION while the row is being removed; taps in that state are
                // ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(at, data.get(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
