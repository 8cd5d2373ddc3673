/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): hands a refreshable view's overscroll to
   its pull-to-refresh layout. */
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    /** A fling that overscrolls (not a drag, which the layout takes as a pull itself) bounces the edge's header. */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        if (!isTouchEvent) {
            view.overScrolled(deltaY);
        }
    }
}
