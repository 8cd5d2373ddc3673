/*
 * Shows the uids of a meeting being edited through a BaseAdapter. It uses AttendPersonAdapter's
 * shared cell helpers, so a cell looks the same as in the attendee RecyclerView. getItem returns
 * the uid itself.
 */
package com.branoro.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees of a meeting being edited, as a strip of head images with names (uids in).
 */
public class PersonImgAdapter extends BaseAdapter {
    private final Context context;
    private List<String> uids = new ArrayList<>();

    public PersonImgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list as it is and does not notify the view.
     */
    public void setData(List<String> uids) {
        this.uids = uids;
    }

    @Override
    public int getCount() {
        return uids.size();
    }

    @Override
    public String getItem(int position) {
        return uids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindPerson sets both the image and the name again, so reusing convertView carries
        // nothing over from an earlier uid.
        return AttendPersonAdapter.bindPerson(convertView != null ? convertView : AttendPersonAdapter.inflatePerson(context, parent), getItem(position));
    }
}
