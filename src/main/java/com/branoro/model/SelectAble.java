package com.branoro.model;

import android.view.View;

/**
 * A list that lets the user pick an item; the view is the row that was tapped.
 */
public interface SelectAble<T> {
    /**
     * The view is the tapped row, for callers that need its position or state.
     */
    void onSelect(T item, View view);
}
