/*
 * Opens and manages a per-user encrypted SQLite database for IM data, with ORMLite working on top
 * of WCDB. getHelper builds one static instance on first use. Its file name comes from the current
 * username, and its key is the client's database password. clear closes that instance and drops
 * it, and resetHelper swaps in a new one. onConfigure turns on write-ahead logging and sends SQL
 * traces, busy waits and corruption events to logging or the client's report callback. onCreate
 * builds the tables and onUpgrade migrates older schemas; each ends by saving a RepairKit
 * master-info backup beside the database file.
 */
package com.branoro.im.sdk.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.IMSetting;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;

import java.sql.SQLException;
import java.util.List;

/**
 * IM数据库
 */

public class IMSQLiteOpenHelper extends OrmLiteCipherSqliteOpenHelper {
    /**
     * The shared instance; getHelper and clear read and replace it while holding the class lock.
     */
    private static IMSQLiteOpenHelper helper;
    /**
     * %s is replaced by a username, so username "u1" gives the file "u1_IM.db".
     */
    private final static String DATABASE_NAME = "%s_IM.db";     // 数据库名
    /**
     * Raising this makes onUpgrade run on existing files; pair each raise with a new "oldVersion <
     * N" step in onUpgrade.
     */
    private final static int VERSION = 24;//数据库版本号

    /**
     * Filled lazily by getMessageDao, always through the static helper rather than this.
     */
    private Dao<IMMessage, Integer> messageDao;
    private Dao<IMSession, Integer> sessionDao;

    /**
     * Kept so the same key bytes can encrypt the RepairKit backup saved in onCreate and onUpgrade.
     */
    private String mPassphrase;

    /**
     * The passphrase becomes bytes through getBytes() in the platform charset, the same conversion
     * the backup saves use. The page size and SQLCipher version must match how existing files were
     * written, or those files can't be read with this key.
     */
    private IMSQLiteOpenHelper(Context context, String databaseName, String passphrase, int databaseVersion) {
        super(context, databaseName, passphrase.getBytes(), new
                SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3), null, databaseVersion, null);
        mPassphrase = passphrase;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // With write-ahead logging, readers can run while a write is in progress, and WAL
        // checkpoints are run asynchronously.
        db.enableWriteAheadLogging();
        db.setAsyncCheckpointEnabled(true);
        db.setTraceCallback(new SQLiteTrace() {
            @Override
            public void onSQLExecuted(SQLiteDatabase db, String stmt, int n, long cost) {
                // Each executed statement is logged, but only while the client is in debug mode.
                if (MIMClient.isDebug()) {
                    MLog.v("im sql: " + stmt);
                }
            }

            @Override
            public void onConnectionPoolBusy(SQLiteDatabase db, String stmt, List<String> stackTrace, String status) {
                // Fires when a statement has to wait for a pooled connection; the status text goes
                // into the report.
                if (MIMClient.imOptionCallBack != null) {
                    MIMClient.imOptionCallBack.report(new Exception("SQL: " + stmt + " is waiting for execution in thread: " + status));
                }

            }

            @Override
            public void onConnectionObtained(SQLiteDatabase db, String stmt, long cost, boolean isMainThread) {

            }

            @Override
            public void onDatabaseCorrupted(SQLiteDatabase database) {
                // Corruption is only reported here and nothing is repaired.
                if (MIMClient.imOptionCallBack != null) {
                    MIMClient.imOptionCallBack.report(new Exception("Database corrupted!"));
                }
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            MLog.i("IMSQLiteOpenHelper onCreate");
            // createTableIfNotExists leaves existing tables alone. A SQLException is printed and
            // not rethrown, which also skips every later table and the backup save.
            TableUtils.createTableIfNotExists(connectionSource, IMMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, TeamInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, FileStateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            // Saves the schema master info to "<db path>-mbak", encrypted with the passphrase
            // bytes, once all tables exist.
            RepairKit.MasterInfo.save(sqLiteDatabase, sqLiteDatabase.getPath() + "-mbak", mPassphrase.getBytes());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in ascending order and each applies only when oldVersion is below its number, so a
     * database at version 5 runs every step from 6 to 24. Any exception aborts the remaining steps
     * and the backup save; it is logged, reported and rethrown, so the upgrade is rolled back and
     * the version kept, and the next open runs it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        long start = System.currentTimeMillis();
        try {
            if (oldVersion < 2) {
                // The backtick is split across the concatenation; the statement comes out as ADD
                // `error_code` INTEGER.
                sqLiteDatabase.execSQL("ALTER TABLE FileStateInfo" + " ADD " + "`error_code" + "`" + " INTEGER;");
            }

            if (oldVersion < 3) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD COLUMN " + "`app_key" + "` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD COLUMN " + "`fApp" + "` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD " + "`atAppkeys" + "` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD " + "`readAppkeys" + "` TEXT;");

                sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD " + "`ownerApp" + "` VARCHAR;");

                sqLiteDatabase.execSQL("ALTER TABLE Member ADD " + "`accountApp" + "` VARCHAR;");
            }

            if (oldVersion < 6) {
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 3");
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 1");
            }

            if (oldVersion < 8) {
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 2");
            }

            if (oldVersion < 11) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS NickInTeam");
            }

            if (oldVersion < 12) {
                // The version 23 step adds this same column again. The catch there lets it pass
                // where the column already exists: a database at version 15 skips this step but
                // runs step 23, whose add fails and is caught.
                sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
            }

            if (oldVersion < 13) {
                // Dropped again in the version 18 step; IF EXISTS makes the repeat a no-op.
                sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }

            if (oldVersion < 16) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `visible` SMALLINT default 1;");
            }
            if (oldVersion < 17) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `flags` INT default 0;");
            }

            if (oldVersion < 18) {
                sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }

            if (oldVersion < 19) {
                sqLiteDatabase.execSQL("DROP INDEX IF EXISTS talkerId");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Talker");
            }

            if (oldVersion < 20) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `sq` INT default 0;");
            }

            if (oldVersion < 21) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `isAtMe` SMALLINT default 0;");

                // Backfills the new column, but only when a username is known; otherwise every row
                // keeps the default 0.
                if (!TextUtils.isEmpty(MIMClient.getUsername())) {
                    // The username is wrapped for LIKE substring matching, so "u1" becomes "%u1%".
                    // It is bound as an argument rather than spliced into the SQL text.
                    String arg = "%" + MIMClient.getUsername() + "%";
                    Object[] bindArgs = new String[]{arg, arg};
                    sqLiteDatabase.execSQL("update Message set `isAtMe` = 1 where `msgDeliveryState` = 0 and `atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and msgIsDeleted <> 2" +
                            " AND visible = 1", bindArgs);
                }

                // A failure here is swallowed, for example when duplicate mid values block the
                // unique index, so the upgrade goes on without that index.
                try {
                    sqLiteDatabase.execSQL("CREATE UNIQUE INDEX `Message_mid_idx` ON `Message` ( `mid` );");
                } catch (Exception e) {
                }

                try {
                    sqLiteDatabase.execSQL("CREATE INDEX `Message_sid_idx` ON `Message` ( `sId` )");
                } catch (Exception e) {
                }

            }

            if (oldVersion < 22) {
                // The session table first appears at version 22, so databases created earlier get
                // it here.
                TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            }

            if (oldVersion < 23) {
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 24) {
                // Both adds share one try, so if the first one fails the second is skipped; the
                // failure is printed and the upgrade continues.
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `topAccount` TEXT;");
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `topAppkey` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Refreshes the backup so it describes the upgraded schema.
            RepairKit.MasterInfo.save(sqLiteDatabase, sqLiteDatabase.getPath() + "-mbak", mPassphrase.getBytes());
        } catch (Exception e) {
            MLog.e(e);
            if (MIMClient.imOptionCallBack != null) {
                MIMClient.imOptionCallBack.report(e);
            }
            // The unchecked android SQLException fits the override's signature and still makes the
            // upgrade fail.
            throw new android.database.SQLException("IM database upgrade from " + oldVersion + " failed", e);
        }
        // Reached only on success, since every failure is rethrown above.
        MLog.d("onUpgrade cost:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Built once per lifetime of the static field. If the client has no username, it falls back to
     * the callback's username and reports it; with no callback, uid stays as returned. The helper
     * keeps that uid's file until clear or resetHelper runs.
     */
    public synchronized static IMSQLiteOpenHelper getHelper() {
        if (helper == null) {
            String uid = MIMClient.getUsername();
            if (TextUtils.isEmpty(uid)) {
                if (MIMClient.imOptionCallBack != null) {
                    uid = MIMClient.imOptionCallBack.getUsername();
                    RuntimeException exception = new RuntimeException("MIMClient.getUsername is null !! " + "Application.getLastUid:" + uid);
                    MIMClient.imOptionCallBack.report(exception);
                    MLog.e(exception);
                }
            }
            MLog.i("get IMSQLiteOpenHelper:" + uid);
            helper = new IMSQLiteOpenHelper(MIMClient.getContext(), String.format(DATABASE_NAME, uid), MIMClient.getInstance().getDatabasePassword(), VERSION);
        }
        return helper;
    }

    /**
     * Closes the current database and opens one for whatever username is current now.
     */
    public static void resetHelper() {
        clear();
        helper = getHelper();
    }

    /**
     * helper is nulled in finally so the next getHelper call rebuilds it even when close throws.
     * Synchronized like getHelper, so no getHelper call gets the helper being closed.
     */
    public synchronized static void clear() {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        } finally {
            helper = null;
        }
    }


    @Override
    public void close() {
        // getReadableDatabase is called only to get the handle for the transaction check.
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) {
                // Any transaction still open is ended before closing. Under Android's transaction
                // rules this rolls it back unless it was marked successful.
                db.endTransaction();
                MLog.i("close db:endTransaction");
            }
            db.close();
            MLog.i("close db:" + MIMClient.getUsername());
        }
        super.close();
    }

    /**
     * Returns WCDB's verbose diagnostic dump of the database as text.
     */
    public String dump() {
        final StringBuilder sb = new StringBuilder();
        final Printer println = new StringBuilderPrinter(sb);
        final SQLiteDatabase db = getReadableDatabase();
        db.dump(println, true);
        return sb.toString();
    }

    /**
     * The precondition is that the static helper is set; after clear, helper is null and this
     * throws a NullPointerException.
     */
    public Dao<IMMessage, Integer> getMessageDao() throws SQLException {
        if (helper.messageDao == null) {
            helper.messageDao = getDao(IMMessage.class);
        }
        return helper.messageDao;
    }

    /**
     * Cached on the static helper, just like the message DAO.
     */
    public Dao<IMSession, Integer> getSessionDao() throws SQLException {
        if (helper.sessionDao == null) {
            helper.sessionDao = getDao(IMSession.class);
        }
        return helper.sessionDao;
    }

    @Override
    public String getDatabaseName() {
        return String.format(DATABASE_NAME, MIMClient.getUsername());
    }
}
