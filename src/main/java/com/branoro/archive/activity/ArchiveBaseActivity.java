/*
 * Base activity for the archive screens that turns on the action bar, using a custom layout.
 */
package com.branoro.archive.activity;

import android.os.Bundle;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.connect.R;

public class ArchiveBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.view_custom_actionbar;
    }

    @Override
    public int getStatusBarColor() {
        // The status bar colour comes from com.branoro.wrap's resources, not the app's own R.
        return com.branoro.wrap.R.color.mc_title_background;
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }
}
