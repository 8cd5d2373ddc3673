/*
 * Wraps a SQLiteOpenHelper that creates the given schema on first open and hands the open database
 * to callbacks. Transactional calls hold a reentrant lock around a transaction and commit only
 * when the callback returns normally.
 */
package com.drarezo.mail.mailstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melletix.k9.mail.MessagingException;

import java.util.concurrent.locks.ReentrantLock;

/**
 * An account's SQLite database. Work runs through {@link #execute}; transactional work holds a lock, so two
 * writers of the same account never interleave their transactions.
 */
public class LockableDatabase {
    public interface DbCallback<T> {
        T doDbWork(SQLiteDatabase db) throws WrappedException, MessagingException;
    }

    /** Carries a checked exception out of a callback. */
    public static class WrappedException extends RuntimeException {
        public WrappedException(Exception cause) {
            super(cause);
        }
    }

    private final SQLiteOpenHelper mHelper;
    /**
     * Reentrant, so a transactional callback can call execute again on the same thread.
     */
    private final ReentrantLock mWriteLock = new ReentrantLock();

    public LockableDatabase(Context context, String name, final String[] schema) {
        mHelper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public <T> T execute(boolean transactional, DbCallback<T> callback) throws MessagingException {
        SQLiteDatabase db;
        try {
            // Opens the database, creating it on first use; a failure to open surfaces as
            // UnavailableStorageException.
            db = mHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw new UnavailableStorageException("Unable to open the mail database", e);
        }
        if (!transactional) {
            // Reads run at once, with neither the lock nor a transaction.
            return callback.doDbWork(db);
        }
        // The lock is taken before the transaction begins and released after it ends, so
        // transactions on one account run one at a time.
        mWriteLock.lock();
        db.beginTransaction();
        try {
            T result = callback.doDbWork(db);
            // Skipped when the callback throws, so endTransaction then rolls the work back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
            mWriteLock.unlock();
        }
    }

    public void close() {
        mHelper.close();
    }
}
