/*
 * Adds a single image view for a location message to the shared chat cell views.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.branoro.connect.R;

public class ChatLocationHolder extends ChatCellHolder{

    public ImageView chat_image;
    public ChatLocationHolder(View itemView) {
        super(itemView);
        chat_image = (ImageView) itemView.findViewById(R.id.chat_image);
    }
}
