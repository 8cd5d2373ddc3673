/*
 * Adds a file message's icon, name, size, state and layout views to the shared chat cell, and
 * writes a percentage into the state text.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatFileHolder extends ChatCellHolder {

    public ImageView file_image;

    public TextView file_name;

    public TextView file_size;

    public TextView file_state;

    public RelativeLayout file_layout;

    public ChatFileHolder(View itemView) {
        super(itemView);
        file_image = (ImageView) itemView.findViewById(R.id.file_image);
        file_name = (TextView) itemView.findViewById(R.id.file_name);
        file_size =  (TextView) itemView.findViewById(R.id.file_size);
        file_state =  (TextView) itemView.findViewById(R.id.file_state);
        file_layout =  (RelativeLayout) itemView.findViewById(R.id.file_layout);

    }

    /**
     * Takes a fraction and truncates it: 0.456 becomes 45 and shows "45%", and 1.0 shows "100%".
     * file_state is used without a null check, so the layout must contain it.
     */
    public void setPercent(float percent) {
        int data = (int)(percent * 100);
        String result = data + "%";
        file_state.setText(result);
    }



}
