package com.branoro.widget.itemtouch;

/**
 * An adapter whose rows can be dragged to a new place or swiped away (SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called once the row at this position has been swiped away.
     */
    void onItemDismiss(int position);
}
