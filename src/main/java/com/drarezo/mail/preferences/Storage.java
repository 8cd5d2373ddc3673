/*
 * Keeps one process-wide Storage over the private preferences file "mail_storage". getStorage
 * creates it once under the class lock, from the application context so that no activity is held.
 * Reads go straight to the preferences and return the caller's default when a key is absent.
 * Writes go through the Editor returned by edit, which the caller must commit or apply.
 */
package com.drarezo.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** The mail settings: the accounts and their options, one key a value. */
public class Storage {
    private static Storage sInstance;
    private final SharedPreferences mPrefs;

    private Storage(Context context) {
        mPrefs = context.getSharedPreferences("mail_storage", Context.MODE_PRIVATE);
    }

    public static synchronized Storage getStorage(Context context) {
        if (sInstance == null) {
            sInstance = new Storage(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return mPrefs.edit();
    }

    /** Removes every key that starts with the prefix. */
    public void removeAll(String prefix) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // Every matching key is removed in one edit, and apply writes it in the background. An
        // empty prefix matches, and so removes, every key.
        editor.apply();
    }
}
