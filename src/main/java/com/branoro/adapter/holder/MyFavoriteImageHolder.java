/*
 * Adds the favorite's picture view, my_fav_img, to the shared favorite row views.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.branoro.connect.R;

public class MyFavoriteImageHolder extends MyFavoriteHolder {
    public ImageView img;
    public MyFavoriteImageHolder(View view) {
        super(view);
        img = (ImageView) view.findViewById(R.id.my_fav_img);
    }
}
