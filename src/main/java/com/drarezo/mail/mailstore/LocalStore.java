/*
 * Keeps one store per account UUID in a static cache, and each store owns a LockableDatabase whose
 * tables are created from the SCHEMA statements. Folder and message lookups run their queries
 * through that database's execute method, then turn the names or ids they get back into
 * LocalFolder objects and open them. Attachment files live in a per-account directory under the
 * app's files directory, named by attachment id. removeAccount drops the cache entry, closes the
 * database and deletes both the database and those files.
 */
package com.drarezo.mail.mailstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.entity.Element;
import com.drarezo.mail.provider.EmailProvider;
import com.melletix.k9.mail.MessagingException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An account's mail on this device: a SQLite database of folders, messages and contacts, and attachment files. */
public class LocalStore {
    /**
     * Run in order only when the database file is first created, since the helper is at version 1
     * with an empty upgrade; editing these statements does not change databases that already
     * exist. The messages table allows one row per UID in each folder.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE folders (id INTEGER PRIMARY KEY, name TEXT UNIQUE, server_id TEXT, parent_id TEXT, "
                    + "visible_limit INTEGER, more_messages INTEGER DEFAULT 0)",
            "CREATE TABLE messages (id INTEGER PRIMARY KEY, folder_id INTEGER, uid TEXT, message_id TEXT, "
                    + "subject TEXT, date INTEGER, internal_date INTEGER, sender_list TEXT, to_list TEXT, cc_list TEXT, "
                    + "bcc_list TEXT, reply_to_list TEXT, read INTEGER DEFAULT 0, flagged INTEGER DEFAULT 0, "
                    + "answered INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, "
                    + "attachment_count INTEGER DEFAULT 0, preview_type TEXT, preview TEXT, html TEXT, "
                    + "in_reply_to TEXT, reply_type TEXT, UNIQUE (folder_id, uid))",
            "CREATE TABLE attachments (id INTEGER PRIMARY KEY, message_id INTEGER, name TEXT, mime_type TEXT, "
                    + "size INTEGER, content_id TEXT, server_link TEXT, stored INTEGER DEFAULT 0)",
            "CREATE TABLE contacts (address TEXT PRIMARY KEY, name TEXT)"
    };
    /**
     * Keyed by account UUID and guarded by the two synchronized static methods.
     */
    private static final Map<String, LocalStore> sStores = new HashMap<>();

    private final Account mAccount;
    private final Context mContext;
    private final LockableDatabase mDatabase;

    private LocalStore(Account account, Context context) {
        mAccount = account;
        mContext = context;
        mDatabase = new LockableDatabase(context, databaseName(account), SCHEMA);
    }

    /**
     * Returns the cached store for this UUID or makes one, keeping the application context rather
     * than the caller's context.
     */
    public static synchronized LocalStore getInstance(Account account, Context context) {
        LocalStore store = sStores.get(account.getUuid());
        if (store == null) {
            store = new LocalStore(account, context.getApplicationContext());
            sStores.put(account.getUuid(), store);
        }
        return store;
    }

    /** Closes and deletes the account's database and attachment files. */
    public static synchronized void removeAccount(Account account, Context context) {
        // Removed from the cache first, so a later getInstance for this account builds a new store
        // with a new database.
        LocalStore store = sStores.remove(account.getUuid());
        if (store != null) {
            store.mDatabase.close();
        }
        // Runs even when no store was cached, so the files of an account not opened in this
        // process are deleted as well.
        context.deleteDatabase(databaseName(account));
        File dir = attachmentDirectory(context, account);
        // listFiles returns null when the directory is missing, leaving nothing to delete; only
        // files directly inside the directory are deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    private static String databaseName(Account account) {
        // Example: UUID abc gives mail-abc.db.
        return "mail-" + account.getUuid() + ".db";
    }

    private static File attachmentDirectory(Context context, Account account) {
        // Example: UUID abc gives mail/abc under the app's files directory.
        return new File(context.getFilesDir(), "mail/" + account.getUuid());
    }

    public Account getAccount() {
        return mAccount;
    }

    public Context getContext() {
        return mContext;
    }

    public LockableDatabase getDatabase() {
        return mDatabase;
    }

    public LocalFolder getFolder(String name) {
        // Makes a new LocalFolder on each call; nothing is cached here.
        return new LocalFolder(this, name);
    }

    /** The stored folders but the outbox, by name. */
    public List<LocalFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        return mDatabase.execute(false, new LockableDatabase.DbCallback<List<LocalFolder>>() {
            @Override
            public List<LocalFolder> doDbWork(SQLiteDatabase db) {
                List<LocalFolder> folders = new ArrayList<>();
                // The outbox is skipped by name, and the remaining folders come back sorted by
                // name.
                try (Cursor c = db.rawQuery("SELECT name FROM folders WHERE name != ? ORDER BY name", new String[]{Account.OUTBOX})) {
                    while (c.moveToNext()) {
                        folders.add(getFolder(c.getString(0)));
                    }
                }
                return folders;
            }
        });
    }

    /** The folders directly below the server folder with this id, as tree elements of the folder screen. */
    public List<Element> getFolders(final String parentFolderId) throws MessagingException {
        List<String> names = mDatabase.execute(false, new LockableDatabase.DbCallback<List<String>>() {
            @Override
            public List<String> doDbWork(SQLiteDatabase db) {
                List<String> list = new ArrayList<>();
                // Names are read inside the callback first; the folders are opened only after it
                // returns, outside the database call.
                try (Cursor c = db.rawQuery("SELECT name FROM folders WHERE parent_id = ? ORDER BY name", new String[]{parentFolderId})) {
                    while (c.moveToNext()) {
                        list.add(c.getString(0));
                    }
                }
                return list;
            }
        });
        List<Element> elements = new ArrayList<>();
        for (String name : names) {
            LocalFolder folder = getFolder(name);
            // Each child folder is opened read-only before it is wrapped for the folder screen.
            folder.open(LocalFolder.OPEN_MODE_RO);
            elements.add(new Element(name, 0, 0, -1, false, false, new FolderInfoHolder(mContext, folder, mAccount), parentFolderId));
        }
        return elements;
    }

    /** Stored messages by id, grouped by the name of their folder. */
    public Map<String, List<LocalMessage>> getMessagesByIds(List<Long> ids) throws MessagingException {
        // LinkedHashMap keeps the folder groups in the order in which each folder's first id was
        // seen.
        Map<String, List<LocalMessage>> result = new LinkedHashMap<>();
        for (final Long id : ids) {
            // One query per id; an id with no message row yields null and is skipped.
            String name = mDatabase.execute(false, new LockableDatabase.DbCallback<String>() {
                @Override
                public String doDbWork(SQLiteDatabase db) {
                    try (Cursor c = db.rawQuery("SELECT f.name FROM messages m JOIN folders f ON m.folder_id = f.id WHERE m.id = ?",
                            new String[]{String.valueOf(id)})) {
                        return c.moveToFirst() ? c.getString(0) : null;
                    }
                }
            });
            if (name != null) {
                LocalFolder folder = getFolder(name);
                // Opened read-write each time a message is found, even when it is the same folder
                // as for the previous id.
                folder.open(LocalFolder.OPEN_MODE_RW);
                if (!result.containsKey(name)) {
                    result.put(name, new ArrayList<LocalMessage>());
                }
                // A duplicate id adds its messages to the list again.
                result.get(name).addAll(folder.getMessagesById(id));
            }
        }
        return result;
    }

    File attachmentFile(long attachmentId) {
        File dir = attachmentDirectory(mContext, mAccount);
        // Creates the directory on each call so the returned file's parent exists; for example, id
        // 42 gives mail/<uuid>/42.
        dir.mkdirs();
        return new File(dir, String.valueOf(attachmentId));
    }

    /** Tells the message lists that the account's messages changed. */
    void notifyChange() {
        // Observers of account/<uuid> under the provider's content URI get the change; the null
        // argument excludes no observer.
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + mAccount.getUuid());
        mContext.getContentResolver().notifyChange(uri, null);
    }
}
