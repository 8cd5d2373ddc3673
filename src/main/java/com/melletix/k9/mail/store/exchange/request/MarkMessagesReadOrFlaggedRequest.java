/*
 * Request body applying a read state and a flag state to many messages at once. Both fields are
 * boxed, so one left unset stays null.
 */
package com.melletix.k9.mail.store.exchange.request;

public class MarkMessagesReadOrFlaggedRequest {
    private String[] itemIds;
    private Integer isRead;
    private Integer flag;

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
