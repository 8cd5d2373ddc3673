/*
 * Request body naming messages by id and the one target folder they are moved or copied into.
 */
package com.melletix.k9.mail.store.exchange.request;

public class MoveOrCopyMessagesRequest {
    private String[] itemIds;
    private String folderId;

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
