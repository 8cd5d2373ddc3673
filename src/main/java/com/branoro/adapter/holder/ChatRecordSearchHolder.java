/*
 * Holds one chat-record search result and tells GroupDividerItemDecoration how to draw its
 * divider. The adapter can change dividerType for each row. getType reads that field, and
 * getPadding supplies a fixed 70 dp width converted for the current screen.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

public class ChatRecordSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    /**
     * Starts as BEGIN and keeps whatever value was last assigned, since holders are reused across
     * rows.
     */
    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;
    public TextView name;
    public TextView remark;
    public TextView content;
    public ImageView image;
    public TextView departmentName;
    public ImageView starIcon;

    public ChatRecordSearchHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(com.branoro.wrap.R.id.name);
        content = (TextView) itemView.findViewById(com.branoro.wrap.R.id.content);
        remark = (TextView) itemView.findViewById(com.branoro.wrap.R.id.remark_tv);
        departmentName = (TextView) itemView.findViewById(com.branoro.connect.R.id.department_tv);
        starIcon = (ImageView) itemView.findViewById(com.branoro.connect.R.id.img_org_star);
    }


    @Override
    public GroupDividerItemDecoration.Type getType() {
        return dividerType;
    }

    @Override
    public int getPadding() {
        return ScreenUtil.dip2px(itemView.getContext(), 70);
    }
}
