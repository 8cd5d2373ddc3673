/*
 * Reuses the chat-record search row for groups and hides the remark and content texts.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

public class GroupSearchHolder extends ChatRecordSearchHolder implements GroupDividerItemDecoration.GroupDivider{
    /**
     * getType returns this field rather than the inherited dividerType, so divider changes for
     * this holder must go through mType.
     */
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;

    public GroupSearchHolder(View view) {
        super(view);
        remark.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        return ScreenUtil.dip2px(itemView.getContext(), 70);
    }
}
