package com.branoro.events;

/**
 * A group's shared file was removed.
 */
public class ShareFileDeleteEvent {
    /**
     * Raw body about the removed file, passed on unparsed.
     */
    private final String body;

    public ShareFileDeleteEvent(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
