/* Stand-in for WCDB (Tencent's encrypted SQLite): query helpers over the stand-in's database, which
   stores without encryption in the framework's SQLite. */
package com.tencent.wcdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDoneException;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {
    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        try (Cursor cursor = firstRow(db, query, selectionArgs)) {
            return cursor.getString(0);
        }
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        try (Cursor cursor = firstRow(db, query, selectionArgs)) {
            return cursor.getLong(0);
        }
    }

    private static Cursor firstRow(SQLiteDatabase db, String query, String[] selectionArgs) {
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (!cursor.moveToFirst()) {
            cursor.close();
            // This is the framework's SQLiteDoneException, not WCDB's class of that name, so
            // catching WCDB's class misses it.
            throw new SQLiteDoneException();
        }
        return cursor;
    }
}
