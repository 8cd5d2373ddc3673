/*
 * Holds one group notice row: the time, avatar, name and position texts, an action text, reject
 * and accept texts, a second action text and an operation area.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class GroupNoticeHolder extends RecyclerView.ViewHolder {
    public View item_content;
    public TextView tv_notice_time;
    public ImageView img_notice_head;
    public TextView tv_notice_name;
    public TextView tv_notice_position;
    public TextView tv_notice_action;
    public TextView tv_notice_reject;
    public TextView tv_notice_accept;
    public TextView tv_action;
    public View convertView;
    public View view_operation;
    /**
     * Keeps convertView as its own field, although it is the same view passed to super and stored
     * as itemView. All child lookups run on it once here.
     */
    public GroupNoticeHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        item_content = convertView.findViewById(R.id.item_content);
        tv_notice_time = (TextView) convertView.findViewById(R.id.tv_notice_time);
        img_notice_head = (ImageView) convertView.findViewById(R.id.img_notice_head);
        tv_notice_name = (TextView) convertView.findViewById(R.id.tv_notice_name);
        tv_notice_position = (TextView) convertView.findViewById(R.id.tv_notice_position);
        tv_notice_action = (TextView) convertView.findViewById(R.id.tv_notice_action);
        tv_notice_reject = (TextView) convertView.findViewById(R.id.tv_notice_reject);
        tv_notice_accept = (TextView) convertView.findViewById(R.id.tv_notice_accept);
        tv_action = (TextView) convertView.findViewById(R.id.tv_action);
        view_operation = convertView.findViewById(R.id.view_operation);
    }
}
