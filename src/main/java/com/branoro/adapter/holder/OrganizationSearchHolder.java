/*
 * Contact search row for organization results, with the remark already hidden by its superclass.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

public class OrganizationSearchHolder extends ContactSearchHolder implements GroupDividerItemDecoration.GroupDivider {
    /**
     * Hides the field of the same name inherited from ChatRecordSearchHolder. getType reads this
     * one, so a write through a superclass-typed reference does not reach it.
     */
    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;

    public OrganizationSearchHolder(View itemView) {
        super(itemView);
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
