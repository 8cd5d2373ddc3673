/*
 * Separates the entries of a linear list with one-dp dark gray bars. getItemOffsets opens a gap
 * before each item except the first, on the left for a horizontal list or on top otherwise, and
 * onDraw fills such a gap in front of each attached child from index 1 on.
 */
package com.branoro.widget.chatpopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branoro.common.sdk.util.ScreenUtil;

/**
 * A one-dp dark line between the menu's entries (vertical lines for a horizontal list).
 */
class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    DividerItemDecoration(Context context, int orientation) {
        // One dp in pixels; at density 3 this is 3 pixels.
        this.size = ScreenUtil.dip2px(context, 1);
        this.orientation = orientation;
        paint.setColor(Color.DKGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does a view reporting NO_POSITION (-1).
        if (parent.getChildAdapterPosition(view) > 0) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.left = size;
            } else {
                outRect.top = size;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Each child from index 1 on gets a bar filling the size-wide gap just before it.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The bar spans the child's height and ends at its left edge, in the gap opened on
                // that side.
                canvas.drawRect(child.getLeft() - size, child.getTop(), child.getLeft(), child.getBottom(), paint);
            } else {
                // For a vertical list the bar spans the child's width and ends at its top edge.
                canvas.drawRect(child.getLeft(), child.getTop() - size, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
