package com.branoro.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Tells a list's vertical scrolling: up (towards older rows) and reaching the bottom.
 */
public class OnRecyclerViewVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy of zero, as after a layout pass, also checks the bottom, so a list too short to
        // scroll reports reaching it.
        if (dy < 0) {
            onScrolledUp();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledToBottom() {
    }
}
