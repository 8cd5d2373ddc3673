/*
 * Caches the icon, name, description, selection check and "more" arrow of one directory-listing
 * row. Binding can then switch between the folder and file appearance by visibility alone, without
 * searching the view tree again.
 */
package com.branoro.filepicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branoro.filepicker.R;

class PhoneHolder extends RecyclerView.ViewHolder {

    ImageView file_picker_item_icon;
    TextView file_picker_item_name;
    TextView file_picker_item_desc;
    RadioButton file_picker_item_check;
    ImageView file_picker_item_more;

    public PhoneHolder(View itemView) {
        super(itemView);
        file_picker_item_icon = (ImageView) itemView.findViewById(R.id.file_picker_item_icon);
        file_picker_item_name = (TextView) itemView.findViewById(R.id.file_picker_item_name);
        file_picker_item_desc = (TextView) itemView.findViewById(R.id.file_picker_item_desc);
        file_picker_item_check = (RadioButton) itemView.findViewById(R.id.file_picker_item_check);
        // The casts require the row layout to declare these ids with matching view types.
        file_picker_item_more = (ImageView) itemView.findViewById(R.id.file_picker_item_more);
    }
}
