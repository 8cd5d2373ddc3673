package com.branoro.event;

/**
 * The number of new items in the found tab (sticky).
 */
public class FoundCountEvent {
    /**
     * Sticky, so a tab created later still gets the last count.
     */
    private final int count;

    public FoundCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
