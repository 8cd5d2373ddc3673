/*
 * Reads and records contacts in the default account's local database. database() looks up the
 * default account again on every call, so changing the default account changes which contacts are
 * used. Lookups return null, and recording logs a warning, when there is no default account or the
 * store throws MessagingException. A single instance is shared through getInstance.
 */
package com.drarezo.mail.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.mailstore.LockableDatabase;
import com.drarezo.mail.provider.ContactsProvider;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.MessagingException;

/** The people mail has been exchanged with, from the default account's contacts: names for addresses. */
public class Contacts {
    private static Contacts sInstance;
    private final Context mContext;

    private Contacts(Context context) {
        mContext = context;
    }

    public static synchronized Contacts getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Contacts(context.getApplicationContext());
        }
        return sInstance;
    }

    private LockableDatabase database() throws MessagingException {
        Account account = Preferences.getPreferences(mContext).getDefaultAccount();
        // With no default account there is no database, and both public methods then do nothing.
        return account == null ? null : account.getLocalStore().getDatabase();
    }

    /** The name stored for the address, or null. */
    public String getNameForAddress(final String address) {
        try {
            LockableDatabase db = database();
            // A null address skips the query and returns null.
            return db == null || address == null ? null : db.execute(false, new LockableDatabase.DbCallback<String>() {
                @Override
                public String doDbWork(SQLiteDatabase db) {
                    try (Cursor c = db.rawQuery("SELECT name FROM contacts WHERE address = ?", new String[]{address})) {
                        // A stored name that just repeats the address counts as no name, so
                        // callers such as MessageHelper.toFriendly fall back to the address
                        // itself.
                        return c.moveToFirst() && !address.equals(c.getString(0)) ? c.getString(0) : null;
                    }
                }
            });
        } catch (MessagingException e) {
            // A failure to reach the store is treated the same as an unknown address.
            return null;
        }
    }

    /** Remembers the addresses mail was sent to, so the composer suggests them. */
    public void markAsContacted(final Address[] addresses) {
        try {
            LockableDatabase db = database();
            if (db != null) {
                db.execute(false, new LockableDatabase.DbCallback<Void>() {
                    @Override
                    public Void doDbWork(SQLiteDatabase db) {
                        // The rows are written by ContactsProvider, the same helper
                        // LocalFolder.storeMessage uses for incoming messages.
                        ContactsProvider.saveAddressToContacts(db, addresses);
                        return null;
                    }
                });
            }
        } catch (MessagingException e) {
            // Only logged, so a send that calls this method is never blocked by a contacts
            // failure.
            android.util.Log.w("MailSDK", "Unable to remember contacts", e);
        }
    }
}
