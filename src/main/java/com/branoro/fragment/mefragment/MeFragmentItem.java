/*
 * Contract for every row on the "me" page. Each row supplies its layout, binds itself to a holder,
 * handles its own click with access to the hosting MeFragment2, and reports whether it should be
 * shown.
 */
package com.branoro.fragment.mefragment;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.branoro.fragment.MeFragment2;

public interface MeFragmentItem extends MultiItemEntity {
    int getLayoutId();
    void render(BaseViewHolder helper, MeFragmentItem item);
    void onClick(View view, MeFragmentItem item, MeFragment2 meFragment);
    boolean visible();
}
