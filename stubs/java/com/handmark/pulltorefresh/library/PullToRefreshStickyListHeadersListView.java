/* Stand-in for a pull-to-refresh StickyListHeadersListView on Android-PullToRefresh
   (com.handmark.pulltorefresh.library): pull-to-refresh around stickylistheaders' list. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickyListHeadersListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }
}
