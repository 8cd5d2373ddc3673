/*
 * An abstract mail folder over messages of type T. Subclasses must implement opening, existence,
 * counts, lookup by uid, appending, deleting, flags and the check for older messages. Listing by
 * number, Message-ID lookup, fetch, fetchPart and search throw a MessagingException by default,
 * while copy and move return null. A store therefore overrides only what it supports.
 */
package com.melletix.k9.mail;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Folder<T extends Message> {
    /**
     * The values open takes; getMode is meant to report the mode in use.
     */
    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    /**
     * getDisplayClass returns NO_CLASS unless a subclass overrides it.
     */
    public enum FolderClass {
        NO_CLASS, FIRST_CLASS, SECOND_CLASS
    }

    /**
     * Passed to create, telling whether the new folder is to hold folders or messages.
     */
    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    /** Which field a server search looks in. */
    public enum SearchCondition {
        NONE, TEXT, FROM, TO, SUBJECT
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract int getMode();

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public abstract T getMessage(String uid) throws MessagingException;

    /** Messages numbered start..end, 1 being the oldest. */
    public List<T> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<T> listener)
            throws MessagingException {
        // Folders that cannot page by number raise an exception here rather than returning an
        // empty list.
        throw new MessagingException("Folder " + getName() + " does not list messages by number");
    }

    /** Stores the messages here; returns their old uids mapped to the new ones, or null when they keep them. */
    public abstract Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException;

    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        // The default copies nothing, throws nothing and returns null.
        return null;
    }

    /**
     * Like copyMessages, the default moves nothing and returns null.
     */
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        return null;
    }

    public abstract void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException;

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException;

    public abstract void setFlags(Set<Flag> flags, boolean value) throws MessagingException;

    public String getUidFromMessageId(Message message) throws MessagingException {
        throw new MessagingException("Folder " + getName() + " does not look messages up by Message-ID");
    }

    /** Downloads what the profile asks for into the messages. */
    public void fetch(List<T> messages, FetchProfile fp, MessageRetrievalListener<T> listener)
            throws MessagingException {
        // Callers of a folder without fetch support get an exception, not messages left unfilled.
        throw new MessagingException("Folder " + getName() + " has nothing to fetch");
    }

    /** Gives the part a body that reads its content from the server. */
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener)
            throws MessagingException {
        // The default gives the part no body and throws.
        throw new MessagingException("Folder " + getName() + " has no parts to fetch");
    }

    public abstract String getName();

    public FolderClass getDisplayClass() {
        // Subclasses that sort folders for display override this.
        return FolderClass.NO_CLASS;
    }

    public List<T> search(String queryString, SearchCondition searchCondition, Set<Flag> requiredFlags,
                          Set<Flag> forbiddenFlags) throws MessagingException {
        // Unlike the other defaults, this message does not name the folder.
        throw new MessagingException("This folder does not support searches");
    }

    /**
     * Implementations may fail with IOException as well as MessagingException.
     */
    public abstract boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate)
            throws IOException, MessagingException;
}
