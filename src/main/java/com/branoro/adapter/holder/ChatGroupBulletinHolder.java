/*
 * Adds the date, text, sender and read-state views of a group bulletin cell to the shared chat
 * cell views.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatGroupBulletinHolder extends ChatCellHolder {

    public TextView date_time;

    public TextView text;

    public TextView from;

    public TextView message_read_state;


    public ChatGroupBulletinHolder(View itemView) {
        super(itemView);
        // date_time and message_read_state hide the ChatCellHolder fields of the same name. Each
        // pair is looked up from the same id, so the base show methods and these fields refer to
        // the same views.
        date_time = (TextView) itemView.findViewById(R.id.date_time);
        text = (TextView) itemView.findViewById(com.branoro.R.id.text);
        from = (TextView) itemView.findViewById(com.branoro.connect.R.id.from);
        message_read_state = (TextView) itemView.findViewById(com.branoro.connect.R.id.message_read_state);
    }
}
