/* Stand-in for WCDB (Tencent's encrypted SQLite): the callback a database reports executed SQL to. */
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {
    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requestThreads, String message);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
