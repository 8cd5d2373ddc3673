/*
 * Read-only holder for one message as received from the gateway; every field comes from the
 * response, and nothing here parses or validates it.
 */
package com.melletix.k9.mail.store.exchange.model;

import java.util.List;

/** A message as the gateway sends it: addresses comma-separated, body HTML, flags 0 or 1. */
public class ExMessage {
    private String itemId;
    private String subject;
    private String sender;
    /**
     * Each recipient list stays a single string; splitting it on commas is left to whoever reads
     * it.
     */
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;
    private String body;
    /**
     * Kept as the gateway's text; no date parsing happens in this class.
     */
    private String dateTimeSent;
    private int isRead;
    private int flag;
    private List<ExAttachment> attachments;

    public String getItemId() {
        return itemId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSender() {
        return sender;
    }

    public String getToRecipients() {
        return toRecipients;
    }

    public String getCcRecipients() {
        return ccRecipients;
    }

    public String getBccRecipients() {
        return bccRecipients;
    }

    public String getBody() {
        return body;
    }

    public String getDateTimeSent() {
        return dateTimeSent;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getFlag() {
        return flag;
    }

    public List<ExAttachment> getAttachments() {
        return attachments;
    }
}
