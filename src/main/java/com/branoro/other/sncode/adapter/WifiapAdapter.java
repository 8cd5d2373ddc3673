/*
 * Feeds a ListView the scan results it is given. Each result gets one row showing the network's
 * SSID, in the platform's one-line text row.
 */
package com.branoro.other.sncode.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotspots found nearby, by name.
 */
public class WifiapAdapter extends BaseAdapter {
    private final Context context;
    private List<ScanResult> data = new ArrayList<>();

    public WifiapAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ScanResult> data) {
        // A null list becomes empty, so getCount never fails. The list is kept by reference and
        // nothing is notified, so the view changes only after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<ScanResult>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused when offered. The platform row's root is a TextView, which the cast
            // below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).SSID);
        return convertView;
    }
}
