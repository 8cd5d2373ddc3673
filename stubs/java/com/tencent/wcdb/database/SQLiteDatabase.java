/* Stand-in for WCDB (Tencent's encrypted SQLite): a database handle that hands each call on to the
   framework's android.database.sqlite.SQLiteDatabase. It stores without encryption. */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.util.Printer;

public class SQLiteDatabase {
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;
    private volatile SQLiteTrace trace;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    /**
     * Ignored here, while WCDB turns on background checkpointing.
     */
    public void setAsyncCheckpointEnabled(boolean enabled) {
    }

    public void setTraceCallback(SQLiteTrace trace) {
        this.trace = trace;
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void execSQL(String sql) {
        long start = SystemClock.uptimeMillis();
        db.execSQL(sql);
        traced(sql, start);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = SystemClock.uptimeMillis();
        db.execSQL(sql, bindArgs);
        traced(sql, start);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        long start = SystemClock.uptimeMillis();
        // The framework runs the query lazily, on the cursor's first move, so the reported time
        // covers little of its work.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        traced(sql, start);
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Not traced, unlike WCDB, whose trace sees every statement; delete and replace are not
        // traced either.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    /** Prints the handle's state without querying, so it also works while the database is locked. */
    public void dump(Printer printer, boolean verbose) {
        printer.println("Database " + db.getPath() + ": open=" + db.isOpen()
                + ", wal=" + db.isWriteAheadLoggingEnabled()
                + ", lockedByCurrentThread=" + db.isDbLockedByCurrentThread());
    }

    private void traced(String sql, long start) {
        SQLiteTrace t = trace;
        if (t != null) {
            t.onSQLExecuted(this, sql, DatabaseUtils.getSqlStatementType(sql), SystemClock.uptimeMillis() - start);
        }
    }
}
