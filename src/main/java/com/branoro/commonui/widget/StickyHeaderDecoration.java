/*
 * After the list draws its rows, this decoration draws one copy of the header that owns the
 * topmost visible row, at the top of the list. The header's view holder is created and bound apart
 * from the list's own recycling. It is kept until the header position or its view type changes;
 * then the adapter's ViewSetup, if any, tears down the old view and sets up the new one. When the
 * next header reaches the top, the copy is shifted up by the overlap.
 */
package com.branoro.commonui.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the header of the section at the top over the list, pushed up by the next header as it
 * arrives. Nothing is drawn when the adapter is not StickyHeaders.
 */
class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * A holder owned by this decoration alone, together with the position it was bound to;
     * holderPosition is NO_POSITION until the first header is drawn.
     */
    private RecyclerView.ViewHolder holder;
    private int holderPosition = RecyclerView.NO_POSITION;

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof StickyHeaders) || parent.getChildCount() == 0) {
            return;
        }
        StickyHeaders headers = (StickyHeaders) adapter;
        int header = parent.getChildAdapterPosition(parent.getChildAt(0));
        // Walks back from the first visible row to the nearest header at or above it; if that
        // row's position is NO_POSITION or no header precedes it, nothing is drawn.
        while (header >= 0 && !headers.isStickyHeader(header)) {
            header--;
        }
        if (header < 0) {
            return;
        }
        if (holder == null || holderPosition != header || holder.getItemViewType() != adapter.getItemViewType(header)) {
            if (holder != null && adapter instanceof StickyHeaders.ViewSetup) {
                ((StickyHeaders.ViewSetup) adapter).teardownStickyHeaderView(holder.itemView);
            }
            holder = adapter.createViewHolder(parent, adapter.getItemViewType(header));
            adapter.bindViewHolder(holder, header);
            holderPosition = header;
            if (adapter instanceof StickyHeaders.ViewSetup) {
                ((StickyHeaders.ViewSetup) adapter).setupStickyHeaderView(holder.itemView);
            }
            View view = holder.itemView;
            // Measured to the exact list width and at most the list height, then laid out at the
            // origin: the view is never attached to the list and is only drawn by hand.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int height = holder.itemView.getHeight();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > header && headers.isStickyHeader(position)) {
                // Pushes the copy up by how far the next header overlaps it. With a 40 px header
                // and the next header's top at 25, the offset is -15; a top at or below 40 leaves
                // 0.
                offset = Math.min(0, child.getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        holder.itemView.draw(canvas);
        canvas.restore();
    }
}
