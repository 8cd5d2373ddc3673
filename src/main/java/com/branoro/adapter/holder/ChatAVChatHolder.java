/*
 * Adds an icon view and the message_emoji text view of an AV chat message to the shared chat cell
 * views. Both lookups run after the ChatCellHolder constructor has filled the common fields.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.wrap.R;

public class ChatAVChatHolder extends ChatCellHolder{

    public  ImageView messageAVIcon;

    public TextView message_emoji;

    public ChatAVChatHolder(View itemView) {
        super(itemView);
        message_emoji = itemView.findViewById(R.id.message_emoji);
        messageAVIcon = itemView.findViewById(com.branoro.connect.R.id.message_av_chat_icon);
    }
}
