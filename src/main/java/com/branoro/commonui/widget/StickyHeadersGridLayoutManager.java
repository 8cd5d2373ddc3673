/*
 * A grid layout manager that installs its own sticky-header decoration on the RecyclerView while
 * attached and removes it on detach. The decoration draws pinned headers for any adapter that
 * implements StickyHeaders.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical grid whose adapter's headers stay pinned (see StickyHeaders).
 */
public class StickyHeadersGridLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends GridLayoutManager {

    /**
     * One decoration per manager, so its cached header view lives with this manager; adding it on
     * attach and removing it on detach keeps one copy installed per attachment.
     */
    private final StickyHeaderDecoration decoration = new StickyHeaderDecoration();

    public StickyHeadersGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        super.onDetachedFromWindow(view, recycler);
    }
}
