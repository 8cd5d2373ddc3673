/*
 * Caches the icon, name, description and selection views of one file row, looked up once when the
 * holder is created so that binding does not search the view tree each time.
 */
package com.branoro.filepicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branoro.filepicker.R;

class CommonHolder extends RecyclerView.ViewHolder {
    ImageView file_picker_item_icon;
    TextView file_picker_item_name;
    TextView file_picker_item_desc;
    RadioButton file_picker_item_check;

    public CommonHolder(View itemView) {
        super(itemView);
        file_picker_item_icon = (ImageView) itemView.findViewById(R.id.file_picker_item_icon);
        file_picker_item_name = (TextView) itemView.findViewById(R.id.file_picker_item_name);
        file_picker_item_desc = (TextView) itemView.findViewById(R.id.file_picker_item_desc);
        // The casts require the row layout to declare these ids with these view types, including a
        // RadioButton for the check.
        file_picker_item_check = (RadioButton) itemView.findViewById(R.id.file_picker_item_check);
    }
}
