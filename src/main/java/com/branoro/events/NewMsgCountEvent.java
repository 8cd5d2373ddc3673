package com.branoro.events;

/**
 * How many new messages arrived below what the chat shows.
 */
public class NewMsgCountEvent {
    /**
     * Count of messages that arrived below the visible rows.
     */
    private final int newMsgCount;

    public NewMsgCountEvent(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }
}
