package com.branoro.events;

/**
 * The number of unread messages changed; the home tab's badge shows it.
 */
public class RefreshHomeUnreadEvent {
    /**
     * Total unread count that the home tab's badge shows.
     */
    private final int count;

    public RefreshHomeUnreadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
