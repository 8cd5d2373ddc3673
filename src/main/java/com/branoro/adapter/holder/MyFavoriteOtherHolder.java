/*
 * Adds a title, a subtitle and a top icon to the shared favorite row views, for favorites shown
 * with a title and subtitle.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class MyFavoriteOtherHolder extends MyFavoriteHolder {
    public TextView myFavTitle;
    public TextView myFavSubtitle;
    public ImageView myFavTopIcon;

    public MyFavoriteOtherHolder(View view) {
        super(view);
        myFavSubtitle = (TextView) view.findViewById(R.id.my_fav_subtitle);
        myFavTitle = (TextView) view.findViewById(R.id.my_fav_title);
        myFavTopIcon = (ImageView) view.findViewById(R.id.my_fav_top_icon);
    }
}
