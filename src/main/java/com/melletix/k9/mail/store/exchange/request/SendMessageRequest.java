/*
 * Request body for sending a new message: the subject, the body, the recipient strings and a list
 * of ExAttachment entries whose content holds the file data.
 */
package com.melletix.k9.mail.store.exchange.request;

public class SendMessageRequest {
    private String subject;
    private String body;
    /**
     * Set separately from the attachments list; this class does not derive one from the other, so
     * the caller must keep both consistent.
     */
    private int hasAttachments;
    private java.util.List<com.melletix.k9.mail.store.exchange.model.ExAttachment> attachments;
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHasAttachments(int hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setAttachments(java.util.List<com.melletix.k9.mail.store.exchange.model.ExAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setToRecipients(String toRecipients) {
        this.toRecipients = toRecipients;
    }

    public void setCcRecipients(String ccRecipients) {
        this.ccRecipients = ccRecipients;
    }

    public void setBccRecipients(String bccRecipients) {
        this.bccRecipients = bccRecipients;
    }
}
