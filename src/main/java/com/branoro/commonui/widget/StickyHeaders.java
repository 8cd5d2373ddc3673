package com.branoro.commonui.widget;

import android.view.View;

/**
 * An adapter whose header rows stay pinned at the top while their section scrolls under them
 * (with a StickyHeaders*LayoutManager).
 */
public interface StickyHeaders {

    /**
     * Asked for visible positions and for every earlier position back to the nearest header.
     */
    boolean isStickyHeader(int position);

    /**
     * Lets the adapter style a header while it is pinned.
     */
    interface ViewSetup {
        /**
         * Called after the header is bound; teardown comes before it is replaced.
         */
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}
