/*
 * Extends the common chat cell holder with the image, title, subtitle and enclosing layout of a
 * shared-content card.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatShareHolder extends ChatCellHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public View share_layout;

    /**
     * Uses the generic findViewById, so each lookup takes its type from the field it is assigned
     * to and needs no cast.
     */
    public ChatShareHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.share_image);
        title = itemView.findViewById(R.id.share_title);
        subtitle = itemView.findViewById(R.id.share_subtitle);
        share_layout = itemView.findViewById(R.id.share_layout);
    }

}
