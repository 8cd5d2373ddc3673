/*
 * A divider row between option groups, using the item_me_default_option_group layout. Its layout
 * id doubles as its item type, so dividers get a separate view type from option rows. It renders
 * nothing extra, ignores clicks, and is always visible.
 */
package com.branoro.fragment.mefragment;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.connect.R;
import com.branoro.fragment.MeFragment2;

public class MeFragmentDiv implements MeFragmentItem{
    @LayoutRes
    private int layoutId = R.layout.item_me_default_option_group;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getItemType() {
        return layoutId;
    }

    @Override
    public void render(BaseViewHolder helper, MeFragmentItem item) {

    }

    @Override
    public void onClick(View view, MeFragmentItem item, MeFragment2 meFragment) {

    }

    @Override
    public boolean visible() {
        return true;
    }
}
