package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Chat cell of a team work item (a share or a task): its icon and two lines.
 */
public class ChatTaskmngHolder extends ChatCellHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public View teammng_layout;

    public ChatTaskmngHolder(View itemView) {
        // The four views are found once, so each bind of a recycled cell only sets values.
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        // Held as a plain View, so its layout class can change without touching this holder.
        teammng_layout = itemView.findViewById(R.id.teammng_layout);
    }
}
