/*
 * Keeps one process-wide set of mail accounts, rebuilt on first use from the comma-joined uuid
 * list in Storage, each loaded through Account.load. Adding and deleting rewrite that list, and
 * the map keeps insertion order, which decides the fallback default account.
 */
package com.drarezo.mail;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.preferences.Storage;
import com.melletix.k9.mail.store.RemoteStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The mail accounts, loaded from and saved to {@link Storage}. */
public class Preferences {
    private static final String ACCOUNT_UUIDS = "accountUuids";
    private static final String DEFAULT_ACCOUNT_UUID = "defaultAccountUuid";
    /**
     * Created once from the application context, under the class lock in getPreferences.
     */
    private static Preferences sInstance;

    private final Context mContext;
    private final Storage mStorage;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();

    private Preferences(Context context) {
        mContext = context;
        mStorage = Storage.getStorage(context);
        String uuids = mStorage.getString(ACCOUNT_UUIDS, "");
        // An empty stored list yields no accounts; uuids made by newAccount contain no commas, so
        // splitting on commas recovers each one.
        for (String uuid : TextUtils.split(uuids, ",")) {
            mAccounts.put(uuid, Account.load(mStorage, uuid));
        }
    }

    public static synchronized Preferences getPreferences(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context.getApplicationContext());
        }
        return sInstance;
    }

    public Storage getStorage() {
        return mStorage;
    }

    public synchronized List<Account> getAccounts() {
        // A copy, so callers can iterate while accounts are added or deleted, as deleteAllAccount
        // does.
        return new ArrayList<>(mAccounts.values());
    }

    public synchronized Account getAccount(String uuid) {
        return mAccounts.get(uuid);
    }

    /** The account set as default, or else the first one; null without accounts. */
    public synchronized Account getDefaultAccount() {
        Account account = mAccounts.get(mStorage.getString(DEFAULT_ACCOUNT_UUID, ""));
        // Example: with accounts A then B and no stored default, or a stored uuid matching
        // neither, A is returned; with no accounts, null.
        return account != null || mAccounts.isEmpty() ? account : mAccounts.values().iterator().next();
    }

    public void setDefaultAccount(Account account) {
        // The uuid is stored unchecked; if it names no account, getDefaultAccount falls back to
        // the first.
        mStorage.edit().putString(DEFAULT_ACCOUNT_UUID, account.getUuid()).commit();
    }

    /** A new account; it is kept once saved. */
    public Account newAccount() {
        return Account.newAccount();
    }

    synchronized void addAccount(Account account) {
        // Re-adding a known uuid replaces the instance but keeps its place in the order.
        mAccounts.put(account.getUuid(), account);
        mStorage.edit().putString(ACCOUNT_UUIDS, TextUtils.join(",", mAccounts.keySet())).commit();
    }

    /** Forgets the account with its settings and deletes its local mail. */
    public synchronized void deleteAccount(Account account) {
        mAccounts.remove(account.getUuid());
        mStorage.edit().putString(ACCOUNT_UUIDS, TextUtils.join(",", mAccounts.keySet())).commit();
        // Only a default naming this account is cleared, so the next lookup falls back to the
        // first remaining account.
        if (account.getUuid().equals(mStorage.getString(DEFAULT_ACCOUNT_UUID, null))) {
            mStorage.edit().remove(DEFAULT_ACCOUNT_UUID).commit();
        }
        // Given the same uuid-dot prefix that Account.load and save put before each setting.
        mStorage.removeAll(account.getUuid() + ".");
        LocalStore.removeAccount(account, mContext);
        if (account.getStoreUri() != null) {
            RemoteStore.removeInstance(account);
        }
    }

    public void deleteAllAccount() {
        for (Account account : getAccounts()) {
            deleteAccount(account);
        }
    }
}
