package com.branoro.events;

/**
 * The messages of a session were read.
 */
public class MessageSetReadEvent {
    /**
     * Id of the session whose messages were read.
     */
    private final String sid;

    public MessageSetReadEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
