/*
 * Holds one service search result, with its icon, name and summary found once by id. It reports a
 * changeable divider type and a fixed 70 dp padding to GroupDividerItemDecoration.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.wrap.R;

public class ServiceSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    /**
     * Defaults to BEGIN and keeps the last assigned value while the holder is reused.
     */
    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;
    public TextView name_tv;
    public ImageView icon_iv;
    public TextView summary_tv;

    public ServiceSearchHolder(View itemView) {
        super(itemView);
        icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
        name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        summary_tv = (TextView) itemView.findViewById(R.id.summary_tv);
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
