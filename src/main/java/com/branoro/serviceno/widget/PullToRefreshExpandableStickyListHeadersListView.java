/*
 * Pull-to-refresh wrapper around an expandable sticky-header list that is pulled vertically.
 * Before starting a pull, the base class asks isReadyForPullStart and isReadyForPullEnd whether
 * the list sits at its top or bottom edge. Both answer yes when the adapter is missing or empty.
 * On API 9 and above, the inner list is a subclass that reports overscroll to the library's
 * OverscrollHelper, so scrolling past either edge can also reveal the refresh header or footer.
 */
package com.branoro.serviceno.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.branoro.serviceno.R;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class PullToRefreshExpandableStickyListHeadersListView extends PullToRefreshBase<ExpandableStickyListHeadersListView>{

    public PullToRefreshExpandableStickyListHeadersListView(final Context context) {
        super(context);
    }

    public PullToRefreshExpandableStickyListHeadersListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableStickyListHeadersListView(final Context context, final Mode mode) {
        super(context, mode);
    }

    public PullToRefreshExpandableStickyListHeadersListView(final Context context, final Mode mode, final AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ExpandableStickyListHeadersListView createRefreshableView(final Context context, final AttributeSet attrs) {
        ExpandableStickyListHeadersListView listView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView = new InternalScrollViewSDK9(context, attrs);
        } else {
            listView = new ExpandableStickyListHeadersListView(context, attrs);
        }
        // Gives the inner list a fixed id so it can be looked up and so the framework can save and
        // restore its view state.
        listView.setId(R.id.listView);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = this.mRefreshableView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {

            return true;

        } else {

            // Positions 0 and 1 both count as the top, allowing for one leading row. The first
            // child is read from the wrapped ListView, whose children are the visible rows. The
            // list counts as being at the top only if that child's top has not scrolled above the
            // list's top. With no child laid out yet, the answer is false.
            if (this.mRefreshableView.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = this.mRefreshableView.getWrappedList().getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= this.mRefreshableView.getTop();
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = this.mRefreshableView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {

            return true;
        } else {
            // Mirrors the top check: the last or second-to-last position must be visible. The
            // child index is the offset among visible rows. With 20 items, first visible 12 and
            // last visible 19, the child at index 7 is compared against the list's bottom.
            final int lastItemPosition = this.mRefreshableView.getCount() - 1;
            final int lastVisiblePosition = this.mRefreshableView.getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - this.mRefreshableView.getFirstVisiblePosition();
                final View lastVisibleChild = this.mRefreshableView.getWrappedList().getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= this.mRefreshableView.getBottom();
                }
            }
        }
        return false;
    }

    @TargetApi(9)

    final class InternalScrollViewSDK9 extends ExpandableStickyListHeadersListView{

        public InternalScrollViewSDK9(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY,
                                       final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY,
                                       final boolean isTouchEvent) {
            // The list's own overscroll handling runs first and its result is returned unchanged.
            // The helper call only lets the refresh view react to the same scroll deltas.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(PullToRefreshExpandableStickyListHeadersListView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);
            return returnValue;
        }
    }

}
