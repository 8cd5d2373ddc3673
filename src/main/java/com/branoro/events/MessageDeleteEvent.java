package com.branoro.events;

/**
 * Messages deleted on another device; the body holds their ids under "mids".
 */
public class MessageDeleteEvent {
    /**
     * Raw body text; readers take the message ids from its "mids" entry.
     */
    private final String body;

    public MessageDeleteEvent(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
