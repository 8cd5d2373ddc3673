/*
 * Request body for replying to one message, named by its id, with a body and an int replyAll
 * option that stays 0 unless set.
 */
package com.melletix.k9.mail.store.exchange.request;

public class ReplyMessageRequest {
    private String itemId;
    private String body;
    private int replyAll;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setReplyAll(int replyAll) {
        this.replyAll = replyAll;
    }
}
