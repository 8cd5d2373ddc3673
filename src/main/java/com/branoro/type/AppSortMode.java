package com.branoro.type;

/**
 * How the apps tab lays out the favourites: one grid the user sorts by hand (CATEGORY_NONE), or
 * grouped under their store categories (CATEGORY_YES). Posted as an event when it changes.
 */
public enum AppSortMode {
    /**
     * There are only these two modes, so a listener for the event handles both.
     */
    CATEGORY_NONE, CATEGORY_YES
}
