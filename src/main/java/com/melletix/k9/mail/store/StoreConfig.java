package com.melletix.k9.mail.store;

/** The account settings a store reads, and the special folder names it learns from the server. */
public interface StoreConfig {
    String getStoreUri();

    String getTransportUri();

    String getInboxFolderName();

    /**
     * These setters let the store record folder names it learns from the server.
     */
    void setInboxFolderName(String name);

    void setAutoExpandFolderName(String name);

    String getDraftsFolderName();

    void setDraftsFolderName(String name);

    String getSentFolderName();

    void setSentFolderName(String name);

    void setTrashFolderName(String name);

    void setSpamFolderName(String name);
}
