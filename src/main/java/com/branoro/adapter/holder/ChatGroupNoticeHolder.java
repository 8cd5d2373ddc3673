/*
 * Adds a text view for a group notice to the chat cell, and redeclares date_time, which hides the
 * inherited field but is filled from the same id.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatGroupNoticeHolder extends ChatCellHolder{
    public TextView date_time;
    public TextView text;

    public ChatGroupNoticeHolder(View itemView) {
        super(itemView);
        date_time = (TextView) itemView.findViewById(R.id.date_time);
        text = (TextView) itemView.findViewById(com.branoro.R.id.text);
    }
}
