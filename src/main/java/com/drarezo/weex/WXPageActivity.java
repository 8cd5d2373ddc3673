package com.drarezo.weex;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A Weex page opened by its URL (the intent's data) with a "title" extra, as WeexPlugin and MideaCommon open it:
 * the page is rendered by WeexActivity's WeexFragment.
 */
public class WXPageActivity extends WeexActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras must be set before super.onCreate, which builds the page from them. A missing
        // URL becomes the string "null".
        getIntent().putExtra(WeexFragment.PAGE_NAME, getIntent().getStringExtra("title"))
                .putExtra(WeexFragment.BUNDLE_URL, String.valueOf(getIntent().getData()));
        super.onCreate(savedInstanceState);
    }
}
