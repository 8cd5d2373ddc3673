/*
 * Request body for forwarding one message, named by its id, with a new body and separate To, Cc
 * and Bcc recipient strings; each field is set independently, and this class requires none of
 * them.
 */
package com.melletix.k9.mail.store.exchange.request;

public class ForwardMessageRequest {
    private String itemId;
    private String body;
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setBody(String body) {
        this.body = body;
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
