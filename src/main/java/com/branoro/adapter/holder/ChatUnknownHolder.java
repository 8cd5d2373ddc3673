/*
 * Reuses the emoji text view of the chat cell to show a fixed string resource.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;

/**
 * Desc : 显示不支持的消息类型的提示文字
 */

public class ChatUnknownHolder extends ChatCellHolder {

    /**
     * The text is set once here and is not touched at bind time, so every reuse of this holder
     * keeps the same notice.
     */
    public ChatUnknownHolder(View itemView) {
        super(itemView);
         TextView message_emoji = (TextView) itemView.findViewById(com.branoro.wrap.R.id.message_emoji);
        message_emoji.setText(R.string.mc_chat_unknown_type);
    }
}
