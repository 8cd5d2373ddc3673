/*
 * Pages follow CategoryType's declaration order: position n is the nth constant for both the
 * fragment and the tab title. The page count equals the number of constants.
 */
package com.branoro.filepicker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.branoro.filepicker.fragment.CategoryCommomFragment;
import com.branoro.filepicker.type.CategoryType;

/**
 * One page per category, titled by its tab name.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final AppCompatActivity activity;

    public TabPagerAdapter(AppCompatActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its fragment manager holds no fragment yet for
        // the position, so each category's fragment is created once and then reused.
        return CategoryCommomFragment.create(CategoryType.values()[position]);
    }

    @Override
    public int getCount() {
        return CategoryType.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(CategoryType.values()[position].getTitle());
    }
}
