package com.drarezo.mail.event;

/** Bytes of an attachment written so far; the tag is the attachment part's Content-Disposition. */
public class AttachmentProgressEvent {
    private final String tag;
    /**
     * Bytes written so far, counted from the start, not since the last event.
     */
    private final long current;

    public AttachmentProgressEvent(String tag, long current) {
        this.tag = tag;
        this.current = current;
    }

    public String getTag() {
        return tag;
    }

    public long getCurrent() {
        return current;
    }
}
