package com.branoro.widget.itemtouch;

/**
 * A row told when a drag or swipe picks it up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * Lets the row show it is picked up; onItemClear undoes that.
     */
    void onItemSelected();

    void onItemClear();
}
