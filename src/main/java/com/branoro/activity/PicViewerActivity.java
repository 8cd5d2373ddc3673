/*
 * Shows one image over the whole screen in a plain ImageView. If the "urls" array is present, it
 * loads the entry at "url_pos"; otherwise it loads the contact head for "nav_uid". Any tap on the
 * image finishes the activity.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branoro.glide.GlideUtil;
import com.bumptech.glide.Glide;

/**
 * A person's head photo ("nav_uid"), or the picture at "url_pos" of the pictures "urls", over the whole screen; a
 * tap closes it.
 */
public class PicViewerActivity extends McBaseActivity {

    public static final String UID_EXTRA = "nav_uid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is in place ahead of the superclass's own
        // setup.
        noActionBar = getIntent().getBooleanExtra("noActionBar", false);
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        String[] urls = getIntent().getStringArrayExtra("urls");
        if (urls != null) {
            // Without a "url_pos" extra, the first picture in the array is shown.
            Glide.with(this).load(urls[getIntent().getIntExtra("url_pos", 0)]).into(image);
        } else {
            GlideUtil.createContactHead(image, getIntent().getStringExtra(UID_EXTRA));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
