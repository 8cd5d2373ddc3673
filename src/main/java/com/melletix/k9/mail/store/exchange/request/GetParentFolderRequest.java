/*
 * Request body whose only field is a parent folder's id.
 */
package com.melletix.k9.mail.store.exchange.request;

public class GetParentFolderRequest {
    private String parentFolderId;

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }
}
