package com.branoro.event;

/**
 * The apps' pending task count changed; the apps tab's badge shows it (sticky).
 */
public class RefreshAppBadgeEvent {
    /**
     * Sticky, so a tab created later still gets the last count.
     */
    private final int count;

    public RefreshAppBadgeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
