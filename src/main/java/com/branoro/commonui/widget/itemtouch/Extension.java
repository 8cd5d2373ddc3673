package com.branoro.commonui.widget.itemtouch;

/**
 * A row that opens, when swiped, onto actions behind it.
 */
public interface Extension {

    /**
     * How far the row opens: the width of its actions.
     */
    float getActionWidth();
}
