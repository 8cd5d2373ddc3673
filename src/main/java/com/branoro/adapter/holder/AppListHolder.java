/*
 * Caches the views of an app list row and reports divider data to GroupDividerItemDecoration
 * through its GroupDivider interface. That data is the position type held in mType and a fixed
 * padding.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class AppListHolder extends  RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider{

    public ProgressButton button;
    public ImageView icon;
    public TextView number;
    public TextView appsize;
    public TextView appname;
    /**
     * Starts as BEGIN and is public, so getType reports whatever value was last assigned to this
     * field.
     */
    public GroupDividerItemDecoration.Type mType  = GroupDividerItemDecoration.Type.BEGIN;
    public AppListHolder(View itemView) {
        super(itemView);
        button=itemView.findViewById(R.id.button);
        appsize=itemView.findViewById(R.id.app_size);
        appname=itemView.findViewById(R.id.app_name);
        icon=itemView.findViewById(com.branoro.R.id.icon);
        number=itemView.findViewById(com.branoro.wrap.R.id.number);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        // Recomputed on every call by passing 60 and the row's context to ScreenUtil.dip2px, so
        // the result follows that context's screen metrics.
        return ScreenUtil.dip2px(itemView.getContext(),60);
    }
}
