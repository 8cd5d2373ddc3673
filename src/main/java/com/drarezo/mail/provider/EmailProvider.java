/*
 * Answers queries on account/<uuid>/messages only. It checks each requested column against the
 * threaded projection, looks the account up, and runs raw SQL on that account's local database
 * through its execute call. Each message gets root equal to its own id and thread_count 1, so
 * every message appears as its own thread. Insert, delete and update always throw, and getType
 * returns null.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.connect.BuildConfig;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.mailstore.LockableDatabase;
import com.drarezo.mail.table.MessageTable;
import com.melletix.k9.mail.MessagingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves an account's stored messages to the message lists: content://PACKAGE.provider.email/account/UUID/messages,
 * with the columns of {@link MessageTable#THREADED_PROJECTION}; the selection may name any of them. The cursor is
 * told when the account's messages change.
 */
public class EmailProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".provider.email");

    private static final int MESSAGES = 1;
    private static final List<String> COLUMNS = Arrays.asList(MessageTable.THREADED_PROJECTION);
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        mUriMatcher.addURI(CONTENT_URI.getAuthority(), "account/*/messages", MESSAGES);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, final String selection, String[] selectionArgs, String sortOrder) {
        // Any other uri is refused before any database work is done.
        if (mUriMatcher.match(uri) != MESSAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null projection means all threaded columns. Names outside that list are refused
        // because they are joined into the SQL text as written.
        String[] columns = projection == null ? MessageTable.THREADED_PROJECTION : projection;
        for (String column : columns) {
            if (!COLUMNS.contains(column)) {
                throw new IllegalArgumentException("Unknown column " + column);
            }
        }
        // In account/<uuid>/messages, path segment 1 is the uuid.
        final String uuid = uri.getPathSegments().get(1);
        Account account = Preferences.getPreferences(getContext()).getAccount(uuid);
        if (account == null) {
            // An unknown account gives a null cursor rather than an error.
            return null;
        }
        final List<String> args = new ArrayList<>();
        // The uuid comes first because its ? comes first in the SQL. The caller's selection
        // arguments follow in their own order.
        args.add(uuid);
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        // Deleted messages are dropped in the inner query, so the outer selection and sort see
        // only live messages, along with the folder_name and account_uuid columns.
        final String sql = "SELECT " + TextUtils.join(", ", columns) + " FROM (SELECT m.*, m.id AS root, 1 AS thread_count, "
                + "f.name AS folder_name, ? AS account_uuid FROM messages m JOIN folders f ON m.folder_id = f.id "
                + "WHERE m.deleted = 0)" + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        try {
            Cursor cursor = account.getLocalStore().getDatabase().execute(false, new LockableDatabase.DbCallback<Cursor>() {
                @Override
                public Cursor doDbWork(SQLiteDatabase db) {
                    return db.rawQuery(sql, args.toArray(new String[0]));
                }
            });
            cursor.setNotificationUri(getContext().getContentResolver(), Uri.withAppendedPath(CONTENT_URI, "account/" + uuid));
            return cursor;
        } catch (MessagingException e) {
            // The failure is rethrown unchecked because query cannot declare MessagingException.
            throw new IllegalStateException("Unable to read the messages of " + uuid, e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Messages are stored by the mail controller");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Messages are deleted by the mail controller");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Messages are changed by the mail controller");
    }
}
