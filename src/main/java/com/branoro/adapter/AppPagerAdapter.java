/*
 * Supplies a single-page pager: getCount returns 1, so only position 0 is requested. getItem
 * builds a new AppStoreFragment with argument 1 each time it is called, and page titles come from
 * the app_tabs string array read in the constructor.
 */
package com.branoro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.branoro.connect.R;
import com.branoro.fragment.AppStoreFragment;

public class AppPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs;

    public AppPagerAdapter(AppCompatActivity context) {
        super(context.getSupportFragmentManager());
        tabs = context.getResources().getStringArray(R.array.app_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        return AppStoreFragment.newInstance(1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return 1;
    }
}
