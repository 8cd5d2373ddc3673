/*
 * Extends the common chat cell holder with the RichTextView that shows a rich-text message, found
 * once by its message_rich id.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.connect.R;
import com.branoro.widget.RichTextView;

public class ChatRichTextHolder extends ChatCellHolder {
    public RichTextView richTextView;

    public ChatRichTextHolder(View itemView) {
        super(itemView);
        richTextView = ((RichTextView) itemView.findViewById(R.id.message_rich));
    }

}
