package com.branoro.events;

/**
 * Scrolls the chat: to the top (the oldest unread) or to a message position.
 */
public class MessageScrollEvent {
    public boolean top;
    public int pos;

    /**
     * Leaves pos 0, and the int constructor leaves top false, so read top first.
     */
    public MessageScrollEvent(boolean top) {
        this.top = top;
    }

    public MessageScrollEvent(int position) {
        this.pos = position;
    }
}
