/*
 * Read-only view of one gateway folder: its id, its parent's id, its display name and how many
 * child folders it has.
 */
package com.melletix.k9.mail.store.exchange.model;

public class ExFolder {
    private String folderId;
    private String parentFolderId;
    private String displayName;
    private int childFolderCount;

    public String getFolderId() {
        return folderId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getChildFolderCount() {
        return childFolderCount;
    }
}
