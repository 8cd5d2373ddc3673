/*
 * Request body naming, by id, the folder the gateway should describe.
 */
package com.melletix.k9.mail.store.exchange.request;

public class GetFolderRequest {
    private String folderId;

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
