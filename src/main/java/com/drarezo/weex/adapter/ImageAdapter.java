package com.drarezo.weex.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the images of Weex pages into their views.
 */
public class ImageAdapter {
    public void setImage(String url, ImageView view) {
        // Glide.with(view) ties the load to the view's lifecycle.
        Glide.with(view).load(url).into(view);
    }
}
