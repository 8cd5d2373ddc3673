package com.branoro.commonui.widget.itemtouch;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe that opens rows onto their actions: a row swiped past the callback's threshold stays
 * where the callback's onChildDraw holds it (the action width of its Extension) instead of
 * leaving, until the row is closed or rebound.
 */
public class ItemTouchHelperExtension extends ItemTouchHelper {

    /**
     * Passes the callback straight on.
     */
    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    /**
     * Adds nothing to ItemTouchHelper.Callback.
     */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
