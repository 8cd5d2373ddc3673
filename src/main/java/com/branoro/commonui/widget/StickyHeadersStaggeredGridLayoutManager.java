/*
 * A staggered grid layout manager, always vertical, that installs its own sticky-header decoration
 * on the RecyclerView while attached and removes it on detach. The decoration draws pinned headers
 * for StickyHeaders adapters.
 */
package com.branoro.commonui.widget;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical staggered grid whose adapter's headers stay pinned (see StickyHeaders).
 */
public class StickyHeadersStaggeredGridLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends StaggeredGridLayoutManager {

    /**
     * One decoration per manager, so its cached header view lives with this manager; add and
     * remove are paired across attach and detach.
     */
    private final StickyHeaderDecoration decoration = new StickyHeaderDecoration();

    /**
     * Orientation is always VERTICAL; the caller chooses only the span count.
     */
    public StickyHeadersStaggeredGridLayoutManager(int spanCount) {
        super(spanCount, VERTICAL);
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
