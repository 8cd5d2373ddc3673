package com.branoro.rest.result;

/**
 * An uploaded file as the server stores it: the attachment's URL.
 */
public class AttachmentInfo {

    /**
     * No setter: it is filled only from the server's answer.
     */
    private String attachment;

    public String getAttachment() {
        return attachment;
    }
}
