package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider under each row of a grouped list: inside a group it starts after the row's indent
 * (BEGIN), the last row of a group gets one across the whole width (FULL). The indent is painted
 * with the rows' background so the row seems to go on under it. Rows say which they are and how far
 * they indent (GroupDivider).
 */
public class GroupDividerItemDecoration extends RecyclerView.ItemDecoration {
    public enum Type {
        BEGIN, FULL
    }

    public interface GroupDivider {
        Type getType();

        int getPadding();
    }

    private final Drawable divider;
    private final Drawable background;

    public GroupDividerItemDecoration(Drawable divider, Drawable background) {
        this.divider = divider;
        this.background = background;
    }

    private int height() {
        // Drawables without an intrinsic height report -1, so at least one pixel is used and the
        // offset and the drawn divider stay the same height.
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only holders that implement GroupDivider get room below them; other rows get no divider
        // at all.
        if (parent.getChildViewHolder(view) instanceof GroupDivider) {
            outRect.set(0, 0, 0, height());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (!(holder instanceof GroupDivider)) {
                continue;
            }
            // Adding the translation keeps the divider under its row while the row is being
            // animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            GroupDivider row = (GroupDivider) holder;
            int start = row.getType() == Type.BEGIN ? left + row.getPadding() : left;
            // Only BEGIN with a positive padding paints the background under the indent before the
            // divider.
            if (start > left) {
                background.setBounds(left, top, start, top + height());
                background.draw(c);
            }
            divider.setBounds(start, top, right, top + height());
            divider.draw(c);
        }
    }
}
