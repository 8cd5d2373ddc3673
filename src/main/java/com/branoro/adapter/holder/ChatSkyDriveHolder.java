/*
 * Extends the common chat cell holder with the title, size text and container of a skydrive share
 * card. Each view is found once by its mc_skydrive_share id.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatSkyDriveHolder extends ChatCellHolder {
    public TextView shareTitle;
    public TextView shareSize;
    public View container;

    public ChatSkyDriveHolder(View itemView) {
        super(itemView);
        shareTitle = (TextView) itemView.findViewById(R.id.mc_skydrive_share_title);
        shareSize = (TextView) itemView.findViewById(R.id.mc_skydrive_share_size);
        container = itemView.findViewById(R.id.mc_skydrive_share_container);
    }

}
