/*
 * Holds one department search result with its name and parent department name, and tells
 * GroupDividerItemDecoration its divider type.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.wrap.R;

public class OrganizationDepartSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider{
    /**
     * Starts as BEGIN; since getType reads it directly, reassigning it changes the divider for
     * this row.
     */
    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;
    public TextView departName;
    public TextView parentDepartName;

    public OrganizationDepartSearchHolder(View itemView) {
        super(itemView);
        departName = (TextView) itemView.findViewById(R.id.name);
        parentDepartName = (TextView) itemView.findViewById(com.branoro.connect.R.id.parent_depart_name);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return dividerType;
    }

    /**
     * Returns zero padding, unlike the 70 dp returned by the other search holders here.
     */
    @Override
    public int getPadding() {
        return 0;
    }
}
