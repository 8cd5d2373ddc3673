/*
 * Drives a multi-type list of MeFragmentItem entries, where each item supplies its own view type,
 * layout, rendering and click handling. setNewData first drops hidden items and back-to-back
 * dividers. It then registers each remaining item's type-to-layout pair before handing the list to
 * the base adapter. The list passed to the constructor skips this filtering and registration.
 */
package com.branoro.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.fragment.MeFragment2;
import com.branoro.fragment.mefragment.MeFragmentDiv;
import com.branoro.fragment.mefragment.MeFragmentItem;

import java.util.Iterator;
import java.util.List;

public class MeFragmentAdapter extends BaseMultiItemQuickAdapter<MeFragmentItem, BaseViewHolder> {

    private MeFragment2 meFragment2;

    public MeFragmentAdapter(List<MeFragmentItem> data, MeFragment2 meFragment2) {
        super(data);
        this.meFragment2 = meFragment2;
    }

    @Override
    public void setNewData(@Nullable List<MeFragmentItem> data) {
        // Filtering happens in place on the given list, and the same list is passed on.
        data = handleVisible(data);
        bindLayout(data);
        super.setNewData(data);
    }

    private void bindLayout(List<MeFragmentItem> data) {
        for (MeFragmentItem datum : data) {
            // Registers a layout for each item's view type from the data itself, once per item, so
            // every type shown has a layout.
            addItemType(datum.getItemType(), datum.getLayoutId());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeFragmentItem item) {
        // The item renders itself. On click it gets the view, itself and the owning fragment.
        item.render(helper, item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick(v, item, meFragment2);
            }
        });
    }

    /**
     * Drops invisible items and any divider that directly follows a divider, so [A, Div, Div, C]
     * becomes [A, Div, C]. preIsDiv reflects the item just examined, whether it was kept or
     * removed.
     */
    private List<MeFragmentItem> handleVisible(List<MeFragmentItem> data) {
        Iterator<MeFragmentItem> iterator = data.iterator();
        MeFragmentItem item = null;
        boolean preIsDiv = false;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (!item.visible()) {
                iterator.remove();
            } else if (preIsDiv && item instanceof MeFragmentDiv) {
                iterator.remove();
            }
            preIsDiv = item instanceof MeFragmentDiv;
        }
        return data;
    }
}
