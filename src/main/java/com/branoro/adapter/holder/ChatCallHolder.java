/*
 * Adds the call layout and its content text to the shared chat cell views, found once after
 * ChatCellHolder's constructor.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatCallHolder extends ChatCellHolder{

    public TextView content;

    public View callLayout;
    public ChatCallHolder(View itemView) {
        super(itemView);
        callLayout = itemView.findViewById(R.id.call_layout);
        content = itemView.findViewById(com.branoro.wrap.R.id.content);

    }
}
