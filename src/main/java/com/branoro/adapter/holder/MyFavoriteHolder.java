/*
 * Base holder for favorite rows. It finds the views that every favorite type shares (checkbox,
 * bottom wrapper, image, user name and date) and reports its divider type and padding to
 * GroupDividerItemDecoration. Subclasses call this constructor first and then look up their own
 * views.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class MyFavoriteHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider{
    public LinearLayout bottomWrapper;
    public CheckBox checkbox;
    public ImageView myFavImage;
    public TextView myFavUserName;
    public TextView myFavDate;
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;

    public MyFavoriteHolder(View view) {
        super(view);
        bottomWrapper = view.findViewById(R.id.bottom_wrapper);
        checkbox = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
        myFavImage = (ImageView) view.findViewById(R.id.my_fav_image);
        myFavUserName = (TextView) view.findViewById(R.id.my_fav_username);
        myFavDate = (TextView) view.findViewById(R.id.my_fav_date);
    }


    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        // Returns 67 dp, converted with the item view's context on each call.
        return ScreenUtil.dip2px(itemView.getContext(),67);
    }
}
