/*
 * Defines the callbacks through which progress is reported: folder listing, mailbox
 * synchronisation, folder unread counts, remote search, the progress indicator and loading a
 * message from the server. Every method body here is empty, so a subscriber overrides only the
 * events it cares about and inherits a no-op for the rest.
 */
package com.drarezo.mail.controller;

import com.drarezo.mail.Account;
import com.drarezo.mail.mailstore.LocalFolder;
import com.melletix.k9.mail.Message;

import java.util.List;
import java.util.Map;

/** What the controller tells of its work; each callback may come on a background thread. */
public class MessagingListener {
    public void listFoldersStarted(Account account) {
    }

    public void listFolders(Account account, List<LocalFolder> folders) {
    }

    public void listFoldersFinished(Account account) {
    }

    public void listFoldersFailed(Account account, String message) {
    }

    public void synchronizeMailboxStarted(Account account, String folder) {
    }

    /**
     * Reports how far a synchronisation has got, as completed out of total.
     */
    public void synchronizeMailboxProgress(Account account, String folder, int completed, int total) {
    }

    /**
     * Gives the folder's total message count after the run and how many of those messages are new.
     */
    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
    }

    public void synchronizeMailboxFailed(Account account, String folder, String message) {
    }

    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
    }

    public void remoteSearchStarted(String folder) {
    }

    /**
     * Carries the result count together with the maximum the search allows.
     */
    public void remoteSearchServerQueryComplete(String folderName, int numResults, int maxResults) {
    }

    /**
     * Besides the counts, delivers extra results as lists of messages keyed by string.
     */
    public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
    }

    public void remoteSearchFailed(String folder, String err) {
    }

    public void enableProgressIndicator(boolean enable) {
    }

    public void loadMessageRemoteFinished(Account account, String folder, String uid) {
    }

    /**
     * The throwable is passed on unchanged, so a listener can inspect the cause itself.
     */
    public void loadMessageRemoteFailed(Account account, String folder, String uid, Throwable t) {
    }
}
