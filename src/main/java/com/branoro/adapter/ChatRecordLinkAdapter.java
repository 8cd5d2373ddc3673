/*
 * Lists link messages under year-month header rows, using the header layout for the header view
 * type and the link layout for every other row.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.branoro.adapter.holder.ChatRecordLinkHolder;
import com.branoro.adapter.holder.ChatRecordStickyHolder;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;

public class ChatRecordLinkAdapter extends ChatRecordStickyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_HEADER gets a link row.
        if (viewType == VIEW_TYPE_HEADER) {
            return new ChatRecordStickyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_sticky_header, parent, false));
        }
        return new ChatRecordLinkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_link, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Wrapper wrapper = itemList.get(position);
        // Header rows show the year-month label stored as the row's obj.
        if (holder instanceof ChatRecordStickyHolder) {
            ChatRecordStickyHolder vh = (ChatRecordStickyHolder) holder;
            vh.title.setText(wrapper.obj.toString());
        } else {
            IMMessage msg = (IMMessage) wrapper.obj;
            ChatRecordLinkHolder viewHolder = (ChatRecordLinkHolder) holder;

        }
    }
}
