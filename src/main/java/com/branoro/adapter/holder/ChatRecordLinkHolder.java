/*
 * Holds a link row in the chat-record list; it binds no child views, only the root.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChatRecordLinkHolder extends RecyclerView.ViewHolder {

    public ChatRecordLinkHolder(View itemView) {
        super(itemView);
    }
}
