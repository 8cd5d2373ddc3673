/*
 * Moves mail between the account's local store and its remote store, and reports progress and
 * results to listeners. Most public methods only queue a task on a single background thread, so
 * commands run one at a time in the order they were queued, and a task that queues another
 * command, as saveDraft does, knows that command runs after it. Remote searches use a second
 * thread and return a Future. Every notification goes to the registered listeners plus the
 * listener passed with the call, each listener once. Messages created on the device carry uids
 * starting with LOCAL_UID_PREFIX, which keeps them out of server flag changes, deletions and
 * deletion sync.
 */
package com.drarezo.mail.controller;

import android.content.Context;
import android.util.Log;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.mailstore.ProgressFileOutputStream;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.exchange.ExchangeFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Does the mail work between the local store and the server: folder lists, synchronization, searches, flags,
 * deletes, sending and drafts. Commands run one after another on a background thread (remote searches on their
 * own, so they can be cancelled) and report to the registered listeners and to the listener of the call.
 */
public class MessagingController {
    /** Uids of messages made here that the server does not know (yet). */
    public static final String LOCAL_UID_PREFIX = "K9LOCAL:";
    /**
     * Log tag shared by every error logged here.
     */
    private static final String TAG = "MailSDK";
    /**
     * Single shared instance; it is created lazily by getInstance under the class lock.
     */
    private static MessagingController sInstance;

    private final Context mContext;
    /**
     * One thread for all mail commands, so two commands never touch the same folder at the same
     * time and run in the order they were queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Remote searches get their own thread, so a long search does not hold up the command queue
     * and its Future can be cancelled on its own.
     */
    private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();
    /**
     * A copy-on-write set, so listeners can be added or removed from any thread while a task is
     * iterating over them.
     */
    private final Set<MessagingListener> mListeners = new CopyOnWriteArraySet<>();

    private MessagingController(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context decides the instance, and later contexts are ignored. Only the
     * application context is kept, so the singleton does not hold on to an activity.
     */
    public static synchronized MessagingController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessagingController(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addListener(MessagingListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MessagingListener listener) {
        mListeners.remove(listener);
    }

    /** Registers the listener again if it was removed meanwhile. */
    public void refreshListener(MessagingListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Builds the audience for one notification: a snapshot of the registered listeners plus the
     * call's own listener. Because it is a set, a listener that is both registered and passed in
     * is called once, and a null listener adds nothing.
     */
    private Set<MessagingListener> listeners(MessagingListener listener) {
        Set<MessagingListener> set = new LinkedHashSet<>(mListeners);
        if (listener != null) {
            set.add(listener);
        }
        return set;
    }

    public void clearCertificateErrorNotifications(Account account, AccountSetupCheckSettings.CheckDirection direction) {
    }

    public void cancelNotificationsForAccount(Account account) {
    }

    /**
     * Queues a folder listing on the command thread; the results arrive through the listener
     * callbacks.
     */
    public void listFolders(final Account account, final boolean refreshRemote, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listFoldersSynchronous(account, refreshRemote, listener);
            }
        });
    }

    /** Lists the stored folders; fetches the server's folder tree first when asked to or when none are stored. */
    public void listFoldersSynchronous(Account account, boolean refreshRemote, MessagingListener listener) {
        // Listeners are told in this order: started, then the folder list, then finished. A
        // MessagingException raised anywhere after started leads to listFoldersFailed instead.
        Set<MessagingListener> ls = listeners(listener);
        for (MessagingListener l : ls) {
            l.listFoldersStarted(account);
        }
        try {
            LocalStore store = account.getLocalStore();
            List<LocalFolder> folders = store.getPersonalNamespaces(false);
            // An empty local folder list, as on a new account, forces a server refresh even when
            // refreshRemote is false, so the listeners never receive an empty list only because
            // nothing was fetched yet.
            if (refreshRemote || folders.isEmpty()) {
                refreshRemoteFolders(account, store);
                folders = store.getPersonalNamespaces(false);
            }
            // Each folder is opened read-only before it is handed out, so listeners can read its
            // fields without opening it themselves.
            for (LocalFolder folder : folders) {
                folder.open(Folder.OPEN_MODE_RO);
            }
            for (MessagingListener l : ls) {
                // Each listener gets its own copy of the list, so a listener that changes its list
                // does not affect the others.
                l.listFolders(account, new ArrayList<>(folders));
            }
            for (MessagingListener l : ls) {
                l.listFoldersFinished(account);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "Unable to list folders", e);
            for (MessagingListener l : ls) {
                l.listFoldersFailed(account, e.getMessage());
            }
        }
    }

    /**
     * Makes the local folder set match the server's personal namespaces. Missing folders are
     * created, Exchange folders take their parent id, and local folders whose names the server no
     * longer lists are deleted.
     */
    private void refreshRemoteFolders(Account account, LocalStore store) throws MessagingException {
        List<? extends Folder> remoteFolders = account.getRemoteStore().getPersonalNamespaces(false);
        Set<String> names = new HashSet<>();
        for (Folder remote : remoteFolders) {
            LocalFolder local = store.getFolder(remote.getName());
            local.open(Folder.OPEN_MODE_RW);
            if (!local.exists()) {
                local.create(Folder.FolderType.HOLDS_MESSAGES);
            }
            if (remote instanceof ExchangeFolder) {
                local.setParentId(((ExchangeFolder) remote).getParentId());
            }
            names.add(remote.getName());
        }
        // Runs after all remote names are collected, so a folder is deleted only when no remote
        // folder has its exact name.
        for (LocalFolder local : store.getPersonalNamespaces(false)) {
            if (!names.contains(local.getName())) {
                local.delete(true);
            }
        }
        // The account is saved once, after all folder changes are done.
        account.save(Preferences.getPreferences(mContext));
    }

    public void synchronizeMailbox(final Account account, final String folder, final MessagingListener listener, Folder providedRemoteFolder) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronizeMailboxSynchronous(account, folder, listener);
            }
        });
    }

    /** Grows the folder's window by the account's display count and synchronizes it. */
    public void loadMoreMessages(final Account account, final String folder, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder local = account.getLocalStore().getFolder(folder);
                    local.open(Folder.OPEN_MODE_RW);
                    // A window of 25 with a display count of 25 becomes 50. If this step fails,
                    // the sync below still runs with the old window.
                    local.setVisibleLimit(local.getVisibleLimit() + account.getDisplayCount());
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to grow folder " + folder, e);
                }
                synchronizeMailboxSynchronous(account, folder, listener);
            }
        });
    }

    /**
     * Brings the newest messages of the folder, as many as its visible limit, from the server: new ones are stored
     * with their text (and calendar invitations with their content), stored ones take the server's read and flagged
     * state. When the whole folder was fetched and the account syncs deletions, messages gone from the server go here too.
     */
    void synchronizeMailboxSynchronous(Account account, String folder, MessagingListener listener) {
        // Listeners are told, in order, started, then one progress call per server message, then
        // finished, then the folder's unread count. A MessagingException or IOException leads to
        // synchronizeMailboxFailed instead.
        Set<MessagingListener> ls = listeners(listener);
        for (MessagingListener l : ls) {
            l.synchronizeMailboxStarted(account, folder);
        }
        try {
            LocalFolder localFolder = account.getLocalStore().getFolder(folder);
            localFolder.open(Folder.OPEN_MODE_RW);
            // The local folder is created on first sync, so a folder known only on the server can
            // be synchronized.
            if (!localFolder.exists()) {
                localFolder.create(Folder.FolderType.HOLDS_MESSAGES);
            }
            Folder remoteFolder = account.getRemoteStore().getFolder(folder);
            remoteFolder.open(Folder.OPEN_MODE_RW);
            // The window is counted back from the end of the server's list. For example, 120
            // messages on the server with a visible limit of 25 asks for positions 95 to 120. An
            // empty folder skips the fetch.
            int remoteCount = remoteFolder.getMessageCount();
            int limit = localFolder.getVisibleLimit();
            List<? extends Message> remoteMessages = remoteCount == 0 ? Collections.<Message>emptyList()
                    : remoteFolder.getMessages(remoteCount - limit, remoteCount, null, null);
            int newMessages = 0;
            int done = 0;
            Set<String> remoteUids = new HashSet<>();
            for (Message remote : remoteMessages) {
                remoteUids.add(remote.getUid());
                LocalMessage local = localFolder.getMessage(remote.getUid());
                // A uid that is not stored locally is fetched in full and counted as new. A stored
                // uid only takes the server's flags, so its body is not downloaded again.
                if (local == null) {
                    storeFromServer(account, localFolder, remoteFolder, remote);
                    newMessages++;
                } else {
                    // Only the read and flagged states follow the server, and each one is written
                    // only when it differs, which avoids writing unchanged flags.
                    for (Flag flag : new Flag[]{Flag.SEEN, Flag.FLAGGED}) {
                        if (local.isSet(flag) != remote.isSet(flag)) {
                            localFolder.setFlags(Collections.singletonList(local), EnumSet.of(flag), remote.isSet(flag));
                        }
                    }
                }
                done++;
                for (MessagingListener l : ls) {
                    l.synchronizeMailboxProgress(account, folder, done, remoteMessages.size());
                }
            }
            // Local messages are deleted only when the server returned at least as many messages
            // as it reports in the folder. A partial window cannot show that a message is gone,
            // because the missing ones may simply be older than the window.
            if (account.isSyncRemoteDeletions() && remoteMessages.size() >= remoteCount) {
                List<LocalMessage> gone = new ArrayList<>();
                for (LocalMessage local : localFolder.getMessages()) {
                    // Local-only messages (drafts or outgoing mail waiting for a server uid) are
                    // never treated as deleted on the server.
                    if (!remoteUids.contains(local.getUid()) && !local.getUid().startsWith(LOCAL_UID_PREFIX)) {
                        gone.add(local);
                    }
                }
                localFolder.destroyMessages(gone);
            }
            // Checks for messages older than the window. In the 120/25 example the check starts at
            // 96, and the answer drives the folder's "load more" state.
            localFolder.setMoreMessages(remoteFolder.areMoreMessagesAvailable(remoteCount - limit + 1, null));
            remoteFolder.close();
            for (MessagingListener l : ls) {
                l.synchronizeMailboxFinished(account, folder, remoteCount, newMessages);
            }
            // The unread count is read after the deletions and flag updates above, so it matches
            // what was just stored.
            int unread = localFolder.getUnreadMessageCount();
            for (MessagingListener l : ls) {
                l.folderStatusChanged(account, folder, unread);
            }
        } catch (MessagingException | IOException e) {
            Log.e(TAG, "Unable to synchronize folder " + folder, e);
            for (MessagingListener l : ls) {
                l.synchronizeMailboxFailed(account, folder, rootMessage(e));
            }
        }
    }

    /**
     * Follows getCause to the last exception in the chain. Its message is returned, or its simple
     * class name when it has no message, so listeners never receive null here.
     */
    private static String rootMessage(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
    }

    @SuppressWarnings("unchecked")
    private LocalMessage storeFromServer(Account account, LocalFolder localFolder, Folder remoteFolder, Message remote)
            throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.BODY);
        // The full body is fetched before storing, so the stored copy has its text and parts, not
        // just the headers.
        remoteFolder.fetch(Collections.singletonList(remote), fp, null);
        LocalMessage stored = localFolder.storeMessage(remote);
        // Calendar invitations are downloaded right away, with no progress tag. Other attachments
        // stay remote until loadAttachment is called for them.
        for (BodyPart part : ((Multipart) stored.getBody()).getBodyParts()) {
            if (part instanceof LocalMessage.LocalAttachmentBodyPart && part.getMimeType().equals("text/calendar")) {
                loadAttachment(account, (LocalMessage.LocalAttachmentBodyPart) part, null);
            }
        }
        return stored;
    }

    /**
     * Downloads an attachment of a stored message into its file; progress goes out under the tag (see
     * {@link ProgressFileOutputStream}). Runs on the calling thread.
     */
    public File loadAttachment(Account account, LocalMessage.LocalAttachmentBodyPart part, String tag) throws MessagingException {
        LocalMessage message = part.getMessage();
        // The remote folder is found by the local folder's name, so the attachment is fetched from
        // the folder the message was synchronized from.
        Folder remoteFolder = account.getRemoteStore().getFolder(message.getFolder().getName());
        remoteFolder.open(Folder.OPEN_MODE_RW);
        // The part's body is fetched first; its stream is then copied into the part's file through
        // the progress stream.
        remoteFolder.fetchPart(message, part, null);
        try (InputStream in = part.getBody().getInputStream()) {
            File file = message.getFolder().saveAttachment(part.getAttachmentId(), in, new ProgressFileOutputStream(part.getFile(), tag));
            // The part's body now points to the saved file, so later reads use local storage
            // instead of the server.
            part.setBody(new com.drarezo.mail.mailstore.FileBody(file));
            return file;
        } catch (IOException e) {
            // An I/O failure is wrapped, so callers only need to handle MessagingException.
            throw new MessagingException("Unable to download attachment", e);
        }
    }

    public void getFolderUnreadMessageCount(final Account account, final String folder, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder local = account.getLocalStore().getFolder(folder);
                    local.open(Folder.OPEN_MODE_RO);
                    // Only the listener of this call is told, not the registered ones.
                    listener.folderStatusChanged(account, folder, local.getUnreadMessageCount());
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to count unread messages of " + folder, e);
                }
            }
        });
    }

    /** Tells the listener each folder's unread count. */
    public void getAccountStats(Context context, final Account account, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (LocalFolder local : account.getLocalStore().getPersonalNamespaces(false)) {
                        local.open(Folder.OPEN_MODE_RO);
                        listener.folderStatusChanged(account, local.getName(), local.getUnreadMessageCount());
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to count unread messages", e);
                }
            }
        });
    }

    /**
     * Searches a folder on the server (the inbox when none is named), stores the first results up to the account's
     * number of remote search results and hands the rest back as extra results for {@link #loadSearchResults}.
     */
    public Future<?> searchRemoteMessages(final String accountUuid, final String folderName, final String query,
                                         final Folder.SearchCondition condition, final Set<Flag> requiredFlags,
                                         final Set<Flag> forbiddenFlags, final MessagingListener listener) {
        // The Future can be cancelled. Listener calls already made stay made, and any results
        // already stored stay stored.
        return mSearchExecutor.submit(new Runnable() {
            @Override
            public void run() {
                searchRemoteMessagesSynchronous(accountUuid, folderName, query, condition, requiredFlags, forbiddenFlags, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void searchRemoteMessagesSynchronous(String accountUuid, String folderName, String query, Folder.SearchCondition condition,
                                                 Set<Flag> requiredFlags, Set<Flag> forbiddenFlags, MessagingListener listener) {
        Account account = Preferences.getPreferences(mContext).getAccount(accountUuid);
        // A null folder name means the account's inbox, and that resolved name is used in every
        // callback.
        String folder = folderName != null ? folderName : account.getInboxFolderName();
        Set<MessagingListener> ls = listeners(listener);
        for (MessagingListener l : ls) {
            l.remoteSearchStarted(folder);
        }
        try {
            Folder remoteFolder = account.getRemoteStore().getFolder(folder);
            remoteFolder.open(Folder.OPEN_MODE_RO);
            List<Message> results = new ArrayList<>();
            for (Message message : (List<Message>) remoteFolder.search(query, condition, requiredFlags, forbiddenFlags)) {
                // Forbidden flags are checked again on the results, so a message the server
                // returns with a forbidden flag is left out. A null set skips this filter.
                if (forbiddenFlags == null || Collections.disjoint(message.getFlags(), forbiddenFlags)) {
                    results.add(message);
                }
            }
            // The listeners get both the total match count and the account's cap, so they can tell
            // whether more pages exist.
            int max = account.getRemoteSearchNumResults();
            for (MessagingListener l : ls) {
                l.remoteSearchServerQueryComplete(folder, results.size(), max);
            }
            LocalFolder localFolder = account.getLocalStore().getFolder(folder);
            localFolder.open(Folder.OPEN_MODE_RW);
            // Only the first max results are stored now. For example, with 80 matches and a cap of
            // 50, messages 0 to 49 are fetched and messages already stored are skipped.
            storeSearchResults(account, localFolder, remoteFolder, results.subList(0, Math.min(max, results.size())));
            Map<String, List<Message>> extra = null;
            // In the 80/50 example, the remaining 30 go back under the folder name for
            // loadSearchResults. When the results fit within the cap, extra stays null.
            if (results.size() > max) {
                extra = new HashMap<>();
                extra.put(folder, new ArrayList<>(results.subList(max, results.size())));
            }
            for (MessagingListener l : ls) {
                l.remoteSearchFinished(folder, results.size(), max, extra);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "Remote search failed", e);
            for (MessagingListener l : ls) {
                l.remoteSearchFailed(folder, e.getMessage());
            }
        }
    }

    private void storeSearchResults(Account account, LocalFolder localFolder, Folder remoteFolder, List<Message> messages)
            throws MessagingException {
        for (Message message : messages) {
            if (localFolder.getMessage(message.getUid()) == null) {
                storeFromServer(account, localFolder, remoteFolder, message);
            }
        }
    }

    /** Stores a further page of a remote search's results. */
    public void loadSearchResults(final Account account, final String folderName, final List<Message> messages,
                                  final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
                    localFolder.open(Folder.OPEN_MODE_RW);
                    Folder remoteFolder = account.getRemoteStore().getFolder(folderName);
                    remoteFolder.open(Folder.OPEN_MODE_RO);
                    storeSearchResults(account, localFolder, remoteFolder, messages);
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to load search results", e);
                }
                // The progress indicator is turned off whether or not storing succeeded. A null
                // listener is allowed here.
                if (listener != null) {
                    listener.enableProgressIndicator(false);
                }
            }
        });
    }

    /** Sets a flag on stored messages, by their ids, here and on the server. */
    public void setFlag(final Account account, final List<Long> messageIds, final Flag flag, final boolean newState) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalStore store = account.getLocalStore();
                    // The ids may belong to several folders. They are grouped by folder name, and
                    // each group gets its own local and server update.
                    for (Map.Entry<String, List<LocalMessage>> entry : store.getMessagesByIds(messageIds).entrySet()) {
                        setFlagSynchronous(account, entry.getKey(), entry.getValue(), flag, newState);
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to set flag " + flag, e);
                }
            }
        });
    }

    public void setFlag(final Account account, final String folderName, final List<? extends Message> messages,
                        final Flag flag, final boolean newState) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setFlagSynchronous(account, folderName, messages, flag, newState);
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to set flag " + flag, e);
                }
            }
        });
    }

    private void setFlagSynchronous(Account account, String folderName, List<? extends Message> messages, Flag flag,
                                    boolean newState) throws MessagingException {
        LocalFolder local = account.getLocalStore().getFolder(folderName);
        local.open(Folder.OPEN_MODE_RW);
        // The local flags change first, so the interface reflects the change even if the server
        // update then fails.
        local.setFlags(messages, EnumSet.of(flag), newState);
        List<Message> remoteMessages = onServer(messages);
        // Messages created on the device and anything in the outbox exist only locally, so no
        // server call is made for them. When all messages are local-only, the server is never
        // opened.
        if (!remoteMessages.isEmpty() && !Account.OUTBOX.equals(folderName)) {
            Folder remote = account.getRemoteStore().getFolder(folderName);
            remote.open(Folder.OPEN_MODE_RW);
            remote.setFlags(remoteMessages, EnumSet.of(flag), newState);
        }
        int unread = local.getUnreadMessageCount();
        // Only registered listeners hear of the new unread count, because these callers pass no
        // listener of their own.
        for (MessagingListener l : listeners(null)) {
            l.folderStatusChanged(account, folderName, unread);
        }
    }

    /**
     * Keeps the messages the server knows, dropping any whose uid starts with the local prefix.
     * The order is kept, and the result may be empty.
     */
    private static List<Message> onServer(List<? extends Message> messages) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (!message.getUid().startsWith(LOCAL_UID_PREFIX)) {
                list.add(message);
            }
        }
        return list;
    }

    public void markAllMessagesRead(final Account account, final String folder) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder local = account.getLocalStore().getFolder(folder);
                    local.open(Folder.OPEN_MODE_RW);
                    List<LocalMessage> unread = new ArrayList<>();
                    // Only the messages that are still unread are collected. An empty list still
                    // updates the local folder and notifies listeners, but skips the server.
                    for (LocalMessage message : local.getMessages()) {
                        if (!message.isSet(Flag.SEEN)) {
                            unread.add(message);
                        }
                    }
                    setFlagSynchronous(account, folder, unread, Flag.SEEN, true);
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to mark all read in " + folder, e);
                }
            }
        });
    }

    public void deleteMessage(MessageReference message, MessagingListener listener) {
        deleteMessages(Collections.singletonList(message), listener);
    }

    /** Deletes on the server (to its trash, or for good from the trash) and then here. */
    public void deleteMessages(final List<MessageReference> messages, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each account-and-folder group is handled on its own. A failure in one group is
                // logged, and the remaining groups are still processed.
                for (Map.Entry<String, List<MessageReference>> entry : byFolder(messages).entrySet()) {
                    MessageReference first = entry.getValue().get(0);
                    Account account = Preferences.getPreferences(mContext).getAccount(first.getAccountUuid());
                    String folderName = first.getFolderName();
                    try {
                        LocalFolder local = account.getLocalStore().getFolder(folderName);
                        local.open(Folder.OPEN_MODE_RW);
                        List<LocalMessage> list = stored(local, entry.getValue());
                        List<Message> remoteMessages = onServer(list);
                        // The server is involved only when the account's delete policy is
                        // ON_DELETE. Under any other policy the messages are removed from this
                        // device only.
                        if (!remoteMessages.isEmpty() && !Account.OUTBOX.equals(folderName)
                                && account.getDeletePolicy() == Account.DeletePolicy.ON_DELETE) {
                            Folder remote = account.getRemoteStore().getFolder(folderName);
                            remote.open(Folder.OPEN_MODE_RW);
                            // In the trash folder the messages are only flagged as deleted on the
                            // server. In any other folder they are handed to the store together
                            // with the trash folder name.
                            if (folderName.equals(account.getTrashFolderName())) {
                                remote.setFlags(remoteMessages, EnumSet.of(Flag.DELETED), true);
                            } else {
                                remote.delete(remoteMessages, account.getTrashFolderName());
                            }
                        }
                        // Local removal happens whether or not the server was involved. References
                        // whose uid is no longer stored were already dropped by stored().
                        local.destroyMessages(list);
                        int unread = local.getUnreadMessageCount();
                        for (MessagingListener l : listeners(listener)) {
                            l.folderStatusChanged(account, folderName, unread);
                        }
                    } catch (MessagingException e) {
                        Log.e(TAG, "Unable to delete messages in " + folderName, e);
                    }
                }
            }
        });
    }

    private static Map<String, List<MessageReference>> byFolder(List<MessageReference> messages) {
        Map<String, List<MessageReference>> map = new LinkedHashMap<>();
        for (MessageReference message : messages) {
            // The key joins the account uuid and the folder name with a line break. For example,
            // references in A/Inbox, A/Sent and A/Inbox give two groups, Inbox first with two
            // messages, because the LinkedHashMap keeps first-seen order.
            String key = message.getAccountUuid() + "\n" + message.getFolderName();
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<MessageReference>());
            }
            map.get(key).add(message);
        }
        return map;
    }

    private static List<LocalMessage> stored(LocalFolder folder, List<MessageReference> references) throws MessagingException {
        List<LocalMessage> list = new ArrayList<>();
        for (MessageReference reference : references) {
            // References to messages no longer in the folder are skipped, so the caller's list may
            // be shorter than the references passed in.
            LocalMessage message = folder.getMessage(reference.getUid());
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    public boolean isMoveCapable(MessageReference message) {
        return isCapable(message, true);
    }

    public boolean isCopyCapable(MessageReference message) {
        return isCapable(message, false);
    }

    /**
     * Answers false for local-only messages, for unknown accounts, and when the remote store
     * cannot be reached, so callers can use the result as a menu switch without catching anything.
     */
    private boolean isCapable(MessageReference message, boolean move) {
        Account account = Preferences.getPreferences(mContext).getAccount(message.getAccountUuid());
        try {
            return !message.getUid().startsWith(LOCAL_UID_PREFIX) && account != null
                    && (move ? account.getRemoteStore().isMoveCapable() : account.getRemoteStore().isCopyCapable());
        } catch (MessagingException e) {
            return false;
        }
    }

    public void moveMessages(Account account, String srcFolder, List<MessageReference> messages, String destFolder) {
        moveOrCopy(account, srcFolder, messages, destFolder, true);
    }

    public void copyMessages(Account account, String srcFolder, List<MessageReference> messages, String destFolder) {
        moveOrCopy(account, srcFolder, messages, destFolder, false);
    }

    /** Moves or copies on the server; a move then removes the messages here, and the destination is synchronized. */
    private void moveOrCopy(final Account account, final String srcFolder, final List<MessageReference> messages,
                            final String destFolder, final boolean move) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder local = account.getLocalStore().getFolder(srcFolder);
                    local.open(Folder.OPEN_MODE_RW);
                    List<LocalMessage> list = stored(local, messages);
                    Folder remote = account.getRemoteStore().getFolder(srcFolder);
                    remote.open(Folder.OPEN_MODE_RW);
                    Folder target = account.getRemoteStore().getFolder(destFolder);
                    // A move removes the local copies only after the server move returns. A copy
                    // leaves the source untouched.
                    if (move) {
                        remote.moveMessages(list, target);
                        local.destroyMessages(list);
                    } else {
                        remote.copyMessages(list, target);
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to move or copy messages", e);
                    // On failure, the destination is not synchronized.
                    return;
                }
                // The destination is synchronized right away on this thread, so the moved or
                // copied messages appear there locally. No listener of its own is passed.
                synchronizeMailboxSynchronous(account, destFolder, null);
            }
        });
    }

    /** Fetches one message with its text from the server and stores it. */
    public void loadMessageRemote(final Account account, final String folder, final String uid, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder local = account.getLocalStore().getFolder(folder);
                    local.open(Folder.OPEN_MODE_RW);
                    Folder remote = account.getRemoteStore().getFolder(folder);
                    remote.open(Folder.OPEN_MODE_RO);
                    // The listener must not be null, because both outcomes are reported to it
                    // directly.
                    storeFromServer(account, local, remote, remote.getMessage(uid));
                    listener.loadMessageRemoteFinished(account, folder, uid);
                } catch (MessagingException e) {
                    listener.loadMessageRemoteFailed(account, folder, uid, e);
                }
            }
        });
    }

    /** Puts the message in the outbox and sends what the outbox holds. */
    public void sendMessage(final Account account, final Message message, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder outbox = account.getLocalStore().getFolder(Account.OUTBOX);
                    outbox.open(Folder.OPEN_MODE_RW);
                    // A random local uid marks the message as not yet on the server, so flag
                    // changes, deletions and deletion sync leave it alone while it waits in the
                    // outbox.
                    message.setUid(LOCAL_UID_PREFIX + UUID.randomUUID());
                    outbox.storeMessage(message);
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to queue message", e);
                }
                // Sending is tried even if queuing failed, so anything already waiting in the
                // outbox still goes out.
                sendPendingMessagesSynchronous(account, listener);
            }
        });
    }

    public void sendPendingMessages(final Account account, final MessagingListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendPendingMessagesSynchronous(account, listener);
            }
        });
    }

    /** Sends the outbox's messages; what was sent leaves the outbox and the sent folder is synchronized for the listener. */
    private void sendPendingMessagesSynchronous(Account account, MessagingListener listener) {
        try {
            LocalFolder outbox = account.getLocalStore().getFolder(Account.OUTBOX);
            outbox.open(Folder.OPEN_MODE_RW);
            List<LocalMessage> pending = outbox.getMessages();
            // An empty outbox ends here, without creating a transport or synchronizing the sent
            // folder.
            if (pending.isEmpty()) {
                return;
            }
            Transport transport = Transport.getInstance(mContext, account);
            for (LocalMessage message : pending) {
                transport.sendMessage(message);
                // Each message leaves the outbox right after its own send returns. If a later send
                // fails, only that message and the ones after it stay for the next attempt.
                outbox.destroyMessages(Collections.singletonList(message));
            }
        } catch (MessagingException e) {
            Log.e(TAG, "Unable to send pending messages", e);
            // A send failure is reported as a failed sync of the outbox, with the root cause's
            // text, and the sent folder is not synchronized.
            for (MessagingListener l : listeners(listener)) {
                l.synchronizeMailboxFailed(account, Account.OUTBOX, rootMessage(e));
            }
            return;
        }
        // The sent folder is synchronized only when the account names one, so the listener sees
        // the sent messages in it.
        if (account.getSentFolderName() != null) {
            synchronizeMailboxSynchronous(account, account.getSentFolderName(), listener);
        }
    }

    /**
     * Saves a draft on the server (the store files messages of the drafts folder as drafts), replacing the draft it
     * was edited from, if any, and synchronizes the drafts folder.
     */
    public void saveDraft(final Account account, final Message message, final MessageReference oldDraft) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String drafts = account.getDraftsFolderName();
                try {
                    LocalFolder local = account.getLocalStore().getFolder(drafts);
                    local.open(Folder.OPEN_MODE_RW);
                    // The draft gets a fresh local uid and is stored so the remote store can be
                    // given a LocalMessage.
                    message.setUid(LOCAL_UID_PREFIX + UUID.randomUUID());
                    LocalMessage draft = local.storeMessage(message);
                    try {
                        // The stored copy is removed in the finally block whether the upload
                        // succeeds or fails, so the drafts folder never keeps this temporary local
                        // copy.
                        account.getRemoteStore().sendMessages(Collections.singletonList(draft));
                    } finally {
                        local.destroyMessages(Collections.singletonList(draft));
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "Unable to save draft", e);
                    return;
                }
                if (oldDraft != null) {
                    // The old draft is deleted only after the new one was saved, so a failed save
                    // never loses the previous draft. This queues a separate deletion task.
                    deleteMessages(Collections.singletonList(oldDraft), null);
                }
                // Queued after the deletion above, so the drafts folder is synchronized only once
                // the old draft is gone.
                synchronizeMailbox(account, drafts, null, null);
            }
        });
    }
}
