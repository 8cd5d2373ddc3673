/*
 * Adds the message_emoji text view to the shared chat cell views, found once after the base
 * constructor.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatEmojiTextHolder extends ChatCellHolder{

    public TextView message_emoji;
    public ChatEmojiTextHolder(View itemView) {
        super(itemView);
        message_emoji = (TextView) itemView.findViewById(R.id.message_emoji);
    }
}
