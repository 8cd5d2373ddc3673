/*
 * Remote mailbox access that subclasses implement for folder lookup, listing, settings checks and
 * sending.
 */
package com.melletix.k9.mail;

import java.util.List;

public abstract class Store {
    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    /**
     * Both capabilities default to false; a store that supports them overrides these.
     */
    public boolean isMoveCapable() {
        return false;
    }

    public boolean isCopyCapable() {
        return false;
    }

    public abstract void sendMessages(List<? extends Message> messages) throws MessagingException;
}
