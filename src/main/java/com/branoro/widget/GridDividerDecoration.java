/*
 * Reserves and paints divider gaps in a grid list. getItemOffsets opens room right of each cell
 * that does not close its row and under every cell, and onDraw paints the same drawable into those
 * gaps from each child's bounds. Both find the column as adapter position modulo spanCount, which
 * matches the layout only when each item takes one span and rows fill in adapter order.
 */
package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid of spanCount columns: right of every cell but the last of its
 * row, and under every cell.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final Drawable divider;

    public GridDividerDecoration(int spanCount, Drawable divider) {
        this.spanCount = spanCount;
        this.divider = divider;
    }

    private int size() {
        // Thickness is the larger intrinsic side and at least 1 pixel, so a drawable with no
        // intrinsic size (-1) still gives a one-pixel line.
        return Math.max(Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth()), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION (-1), and the check keeps it from counting
        // as last in its row; with spanCount 3, positions 2, 5 and 8 are last and get no right
        // gap.
        boolean lastInRow = position >= 0 && position % spanCount == spanCount - 1;
        outRect.set(0, 0, lastInRow ? 0 : size(), size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position % spanCount != spanCount - 1) {
                // The vertical line runs down past the cell by size, so it meets the horizontal
                // line below and fills the corner where the two cross.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size(), child.getBottom() + size());
                divider.draw(c);
            }
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size());
            divider.draw(c);
        }
    }
}
