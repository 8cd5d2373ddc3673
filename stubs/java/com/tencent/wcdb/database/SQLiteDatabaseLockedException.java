/* Stand-in for WCDB (Tencent's encrypted SQLite): the error for a database locked by another connection. */
package com.tencent.wcdb.database;

import android.database.sqlite.SQLiteException;

public class SQLiteDatabaseLockedException extends SQLiteException {
}
