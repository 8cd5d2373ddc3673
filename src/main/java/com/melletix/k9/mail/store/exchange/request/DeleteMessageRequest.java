/*
 * Request body naming the ids of the messages to delete, all in one call.
 */
package com.melletix.k9.mail.store.exchange.request;

public class DeleteMessageRequest {
    private String[] itemIds;

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }
}
