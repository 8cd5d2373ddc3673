package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.branoro.connect.R;

/**
 * A picture of a chat's history grid, with its check box for choosing several.
 */
public class ChatRecordImageHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public CheckBox checkbox;

    /**
     * Both views are found once here, so binding a recycled cell only sets values.
     */
    public ChatRecordImageHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }
}
