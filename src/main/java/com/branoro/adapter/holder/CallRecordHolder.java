/*
 * Holds a call record row whose views are filled by ButterKnife, and reports group divider data
 * (mType and a cached padding) to GroupDividerItemDecoration.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class CallRecordHolder extends RecyclerView.ViewHolder  implements GroupDividerItemDecoration.GroupDivider{
    /**
     * Defaults to BEGIN and is public, so callers can set the row's place in its group before the
     * decoration reads getType.
     */
    public GroupDividerItemDecoration.Type mType  = GroupDividerItemDecoration.Type.BEGIN;
    private int mPadding;
    @BindView(R.id.call_relayout)
    public RelativeLayout call_relayout;  //通话记录
    @BindView(R.id.head)
    public ImageView head;     //头像
    @BindView(com.branoro.wrap.R.id.name)
    public TextView name;      //名称
    @BindView(R.id.state)
    public ImageView  state;    //状态
    @BindView(R.id.datetime)
    public TextView datetime;   //时间
    @BindView(R.id.call_state)
    public TextView call_state;  //电话状态
    public CallRecordHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field through the CallRecordHolder_ViewBinding class. It must run
        // before any of those fields are read, or they stay null.
        ButterKnife.bind(this,itemView);
        // Converted once here from 75 with ScreenUtil.dip2px, so getPadding returns the cached
        // value without touching the context again.
        mPadding = ScreenUtil.dip2px(itemView.getContext(),75);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        return mPadding;
    }
}
