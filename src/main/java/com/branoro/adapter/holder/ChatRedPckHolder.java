package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Chat cell of a lucky money envelope: its greeting, kind and the "look" line.
 */
public class ChatRedPckHolder extends ChatCellHolder {
    public TextView title;
    public TextView subtitle;
    public TextView type;
    public View redpack_layout;

    public ChatRedPckHolder(View itemView) {
        // The super constructor runs first, as Java requires. The envelope's views are then found
        // once, so a recycled cell skips the lookup.
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        type = (TextView) itemView.findViewById(R.id.type);
        redpack_layout = itemView.findViewById(R.id.redpack_layout);
    }
}
