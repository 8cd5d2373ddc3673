/*
 * Caches the views of one file row in the chat-record list, so an adapter can bind the name, size,
 * description, icon, selection checkbox and progress button without looking them up again.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.commonui.widget.ProgressButton;

public class ChatRecordFileHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public CheckBox checkbox;
    public ProgressButton button;
    public TextView description;
    public View bottomWrapper;
    public View itemLayout;
    public TextView name;
    public TextView size;

    /**
     * Looks up each child once. The ids come from several modules' R classes, so the row layout
     * must define every one of them. The root must be a ViewGroup that has a LayoutTransition, and
     * that transition's animations are set to 120 ms.
     */
    public ChatRecordFileHolder(View itemView) {
        super(itemView);
        icon = ((ImageView) itemView.findViewById(R.id.icon));
        name = ((TextView) itemView.findViewById(com.branoro.connect.R.id.file_name));
        size = ((TextView) itemView.findViewById(com.branoro.connect.R.id.file_size));
        description = ((TextView) itemView.findViewById(com.branoro.connect.R.id.file_description));
        button = ((ProgressButton) itemView.findViewById(com.branoro.connect.R.id.button));
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        itemLayout = itemView.findViewById(com.branoro.wrap.R.id.item_layout);
        bottomWrapper = itemView.findViewById(com.branoro.connect.R.id.bottom_wrapper);
        ((ViewGroup)itemView).getLayoutTransition().setDuration(120);
    }

}
