/*
 * Holds one contact list row: the avatar, the title and subtitle texts, the chat, call and action
 * views, and the container.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class ContactItemHolder extends RecyclerView.ViewHolder {
    public View container;
    public ImageView head_image;
    public TextView contact_title;
    public TextView contact_subtitle;
    public View contact_chat;
    public View contact_tel;
    public View contact_action;
    /**
     * Layout id that adapters can inflate for this holder. It is a non-final static, so
     * reassigning it changes the value for every later reader.
     */
    public static int res_layout = R.layout.view_contact_list_item;

    public ContactItemHolder(View itemView) {
        super(itemView);
        head_image = (ImageView) itemView.findViewById(com.branoro.wrap.R.id.head_image);
        contact_title = (TextView) itemView.findViewById(R.id.contact_title);
        contact_subtitle = (TextView) itemView.findViewById(R.id.contact_subtitle);
        contact_chat = itemView.findViewById(R.id.contact_chat);
        contact_tel = itemView.findViewById(R.id.contact_tel);
        contact_action = itemView.findViewById(R.id.contact_action);
        container = itemView.findViewById(com.branoro.R.id.container);
    }

}
