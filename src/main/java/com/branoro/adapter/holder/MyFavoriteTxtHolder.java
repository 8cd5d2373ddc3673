/*
 * Adds the text content, a from text and an image view to the shared favorite row views. The super
 * constructor runs first, so the base lookups are done before these.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class MyFavoriteTxtHolder extends MyFavoriteHolder {
    public TextView myFavContent;
    public TextView myFavFrom;
    public ImageView myFavImg;
    public MyFavoriteTxtHolder(View view) {
        super(view);
        myFavContent = (TextView) view.findViewById(R.id.my_fav_content);
        myFavFrom = (TextView) view.findViewById(R.id.my_fav_from);
        myFavImg = (ImageView) view.findViewById(R.id.my_fav_img);
    }
}
