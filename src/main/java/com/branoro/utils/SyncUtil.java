package com.branoro.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The app's accounts in the system's account list (type = the app's package), through which the
 * system syncs its data.
 */
public class SyncUtil {

    /**
     * Takes the app's accounts off the device, so nothing of the user is synced after a logout.
     */
    public static void removeSyncAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        // Only accounts whose type is this app's package are removed. Other apps' accounts are
        // left alone.
        for (Account account : manager.getAccountsByType(context.getPackageName())) {
            // Needs API 22 or later, and only works on accounts whose authenticator this app owns.
            manager.removeAccountExplicitly(account);
        }
    }
}
