package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * A RecyclerView with pull-to-refresh at its top and bottom (the chat's older messages).
 */
public class PullToRefreshRecyclerView2 extends PullToRefreshRecyclerView {

    /**
     * Adds no behaviour of its own; both constructors only pass to the library view.
     */
    public PullToRefreshRecyclerView2(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
