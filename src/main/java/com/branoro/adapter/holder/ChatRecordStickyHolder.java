/*
 * Holds a sticky header row of the chat-record list, which shows only a title text view found once
 * at construction.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

public class ChatRecordStickyHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ChatRecordStickyHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
