/*
 * Opens and maintains a per-user encrypted SQLite database for organization data through one
 * shared helper instance. getHelper builds that instance lazily and names the file after the user
 * id from the application context. close discards the instance, so a later getHelper call builds a
 * fresh one. On first creation, onCreate either copies a legacy database file into the new one and
 * brings it to the current schema version, or creates the four model tables. onUpgrade applies
 * cumulative schema steps keyed by the stored version, and dump returns a text report of the
 * database.
 */
package com.branoro.database;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.Log;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@NBSInstrumented
public class OrgDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {
    public static final String TAG = OrgDatabaseHelper.class.getName();
    /**
     * Format template for the per-user file name; the %s receives the uid from IOrgContext.
     */
    private static final String DATABASE_NAME = "mc_organization_%s.db";
    /**
     * Legacy database file looked up in onCreate; if it exists, its contents are exported into the
     * new database and the file is deleted.
     */
    private static final String OLD_DATABASE_NAME = "midea_v4.db";
    /**
     * Key bytes handed to the cipher helper in non-debug builds only.
     */
    private static final String DATABASE_KEY = "DATABASE_KEY_PLACEHOLDER";
    /**
     * Stored schema version that onCreate compares against and onUpgrade steps towards; raising it
     * needs a matching `oldVersion < N` block in onUpgrade.
     */
    private static final int DATABASE_VERSION = 24;

    /**
     * Application context, used by onCreate to locate the legacy file.
     */
    private Context mContext;

    /**
     * Volatile so the double-checked locking in getHelper never publishes a partly built instance
     * to another thread.
     */
    private static volatile OrgDatabaseHelper helper;

    /**
     * Returns the shared instance, building it under the class lock only when none exists. After
     * the first call the context and uid are ignored until close clears the instance.
     */
    public static OrgDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (OrgDatabaseHelper.class) {
                if (helper == null) {
                    // The application object must implement IOrgContext, or this cast throws
                    // ClassCastException.
                    IOrgContext orgContext=(IOrgContext)context.getApplicationContext();
                    // For a uid of "u1" the file is "mc_organization_u1.db"; a debug flag taken
                    // from the same context selects the key branch in the constructor.
                    helper = new OrgDatabaseHelper(context.getApplicationContext(),String.format(DATABASE_NAME,orgContext.getUid()), orgContext.isDebug());
                }
            }
        }
        return helper;
    }

    private OrgDatabaseHelper(Context context, String databaseName, boolean isDebug) {
        // In debug builds no key bytes are passed; otherwise DATABASE_KEY is passed. There is no
        // cursor factory, and the remaining settings are null.
        super(context, databaseName, isDebug ? null : DATABASE_KEY.getBytes(), null, null, DATABASE_VERSION, null);
        mContext = context;
    }

    /**
     * Called on each open before the create or upgrade callbacks, so these settings also cover the
     * migration and upgrade work.
     */
    @Override
    public void onConfigure(SQLiteDatabase sqLite) {
        // Enable write-ahead logging
        sqLite.enableWriteAheadLogging();
        // Run WAL checkpoints asynchronously
        sqLite.setAsyncCheckpointEnabled(true);
    }

    /**
     * Runs once, when the database file has no schema yet, inside a transaction that the enclosing
     * open routine began and will finish.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLite, ConnectionSource connectionSource) {
        File oldFile = mContext.getDatabasePath(OLD_DATABASE_NAME);
        if (oldFile.exists()) {
            // Migrate plain-text to encrypted database
            Log.i(TAG, "Migrating plain-text database to encrypted one.");
            // SQLite refuses ATTACH inside a transaction, so the transaction opened around
            // onCreate is ended before the attach.
            sqLite.endTransaction();
            // Attach old database
            String query = String.format("ATTACH DATABASE %s AS old KEY '';",
                    DatabaseUtils.sqlEscapeString(oldFile.getPath()));
            // When the object is an Android framework SQLiteDatabase, the statement goes through
            // NBSSQLiteInstrumentation; otherwise it runs directly on the database. The same
            // pattern repeats for every statement below.
            if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                sqLite.execSQL(query);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, query);
            }
            // The export runs in its own transaction that is committed right away, so every copied
            // table lands together.
            sqLite.beginTransaction();
            // Export old database
            DatabaseUtils.stringForQuery(sqLite,
                    "SELECT sqlcipher_export('main', 'old');", null);
            sqLite.setTransactionSuccessful();
            sqLite.endTransaction();

            // Read after the export but before DETACH, because the old schema's user_version is
            // gone once it is detached.
            int oldDbVersion = (int) DatabaseUtils.longForQuery(sqLite,
                    "PRAGMA old.user_version;", null);
            // Detach old database
            if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                sqLite.execSQL("DETACH DATABASE old;");
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DETACH DATABASE old;");
            }

            // The legacy file is removed only after the export succeeded, so a failure above
            // leaves it for the next attempt.
            oldFile.delete();

            // Reopens a transaction so the enclosing open routine still has one to finish, and so
            // the version steps below run inside it.
            sqLite.beginTransaction();
            // Example: a legacy version of 20 runs the onUpgrade steps from 20 to 24. An equal
            // version needs nothing, because the exported tables already match.
            if (oldDbVersion > DATABASE_VERSION) {
                onDowngrade(sqLite, oldDbVersion, DATABASE_VERSION);
            } else if (oldDbVersion < DATABASE_VERSION) {
                onUpgrade(sqLite, oldDbVersion, DATABASE_VERSION);
            }
        } else {
            Log.i(TAG, "Creating new encrypted database.");
            try {
                // Each call is a no-op if the table exists. Any failure is logged and rethrown
                // unchecked, which aborts the open.
                TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
                TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
            } catch (Exception e) {
                MLog.e("Can't create database:" + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Steps are cumulative: each `oldVersion < N` block brings the schema past version N. For
     * example, oldVersion 15 skips the first chain and runs every block from `< 16` through `<
     * 24`.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLite, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i(TAG, "onUpgrade");
            // Versions below 9 drop the old user and department tables (both spellings) and
            // rebuild them from the model classes, so this branch replaces, rather than alters,
            // those tables.
            if(oldVersion<9){
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("DROP TABLE IF EXISTS OrganiztionUserTable");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DROP TABLE IF EXISTS OrganiztionUserTable");;
                }
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("DROP TABLE IF EXISTS OrganizationUserTable");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DROP TABLE IF EXISTS OrganizationUserTable");;
                }
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("DROP TABLE IF EXISTS OrganizationDepartTable");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DROP TABLE IF EXISTS OrganizationDepartTable");;
                }
                TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
                TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
            }else if(oldVersion<14){
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER table OrganizationUserTable ADD `positionnameEn` VARCHAR;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER table OrganizationUserTable ADD `positionnameEn` VARCHAR;");;
                }
            }
            // Adds positionIdx, creates the group and user-map tables from their models, and drops
            // ContactTable.
            if (oldVersion < 16) {
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");;
                }
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("DROP TABLE IF EXISTS ContactTable");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DROP TABLE IF EXISTS ContactTable");;
                }
            }
            if (oldVersion < 17) {
                //增加头像网址
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationUserTable ADD `photo` VARCHAR;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationUserTable ADD `photo` VARCHAR;");;
                }
            }
            if (oldVersion < 18) {
                //增加Department查询时间戳
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationDepartTable ADD `queryUserTimestamp` INTEGER DEFAULT 0;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationDepartTable ADD `queryUserTimestamp` INTEGER DEFAULT 0;");;
                }
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationDepartTable ADD `queryDeptTimestamp` INTEGER DEFAULT 0;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationDepartTable ADD `queryDeptTimestamp` INTEGER DEFAULT 0;");;
                }
            }
            if (oldVersion < 19) {
                //添加部门子成员数量记录
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationDepartTable ADD `empCount` INTEGER DEFAULT 0;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationDepartTable ADD `empCount` INTEGER DEFAULT 0;");;
                }
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationDepartTable ADD `hasSubs` INTEGER DEFAULT 0;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationDepartTable ADD `hasSubs` INTEGER DEFAULT 0;");;
                }
            }

            if (oldVersion < 20) {
                //添加个性签名
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationUserTable ADD `signature` VARCHAR;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationUserTable ADD `signature` VARCHAR;");;
                }
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("ALTER TABLE OrganizationUserTable ADD `lastQueryHeader` VARCHAR;");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER TABLE OrganizationUserTable ADD `lastQueryHeader` VARCHAR;");;
                }
            }
            // Repeats the positionIdx column from the `< 16` step. When it already exists, SQLite
            // reports a duplicate column and the catch swallows it, so versions below 16 pass
            // through both steps.
            if (oldVersion < 21) {
                try {
                    if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                        sqLite.execSQL("ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");
                    }else{
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");;
                    }
                } catch (Exception e) {
                    //已增加，忽略
                }
            }
            // Adds a composite index on uid and appkey in OrganizationUserTable; this statement
            // has no catch of its own.
            if (oldVersion < 22) {
                //建索引
                if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                    sqLite.execSQL("CREATE INDEX `index_uid_appkey` ON `OrganizationUserTable` ( `uid` ASC, `appkey` )");
                }else{
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "CREATE INDEX `index_uid_appkey` ON `OrganizationUserTable` ( `uid` ASC, `appkey` )");;
                }
            }
            // Repeats the table creation and ContactTable drop from the `< 16` step.
            // createTableIfNotExists makes the creates harmless on repeat, and any failure of the
            // drop is ignored.
            if (oldVersion < 23) {
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
                try {
                    if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                        sqLite.execSQL("DROP TABLE IF EXISTS ContactTable");
                    }else{
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "DROP TABLE IF EXISTS ContactTable");;
                    }
                } catch (Exception e) {
                    //已删掉,忽略
                }
            }

            // Adds the remarks column; an error such as an existing column is ignored so the
            // upgrade can finish.
            if (oldVersion < 24) {
                try {
                    if (!((Object) sqLite instanceof android.database.sqlite.SQLiteDatabase)) {
                        sqLite.execSQL("ALTER table OrganizationUserTable ADD `remarks` VARCHAR;");
                    }else{
                        NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) sqLite, "ALTER table OrganizationUserTable ADD `remarks` VARCHAR;");;
                    }
                } catch (Exception e) {
                    //已增加，忽略
                }
            }
        } catch (Exception e) {
            // Any uncaught step failure is logged and rethrown unchecked, so the open fails
            // instead of continuing with a half-upgraded schema.
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends any pending transaction before closing, then clears the shared instance so the next
     * getHelper call builds a new helper, for example for another uid.
     */
    @Override
    public void close() {
        // getReadableDatabase returns the helper's database handle; the checks below skip the
        // cleanup when it is null or already closed.
        SQLiteDatabase database = getReadableDatabase();
        if (database != null && database.isOpen()) {
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
        }
        // The superclass close runs only after the database handle is closed.
        super.close();
        helper = null;
    }

    /**
     * Returns the database's diagnostic dump as a string, using the verbose form (true) collected
     * through a StringBuilderPrinter.
     */
    public String dump() {
        StringBuilder strBuild = new StringBuilder();
        StringBuilderPrinter strPrinter = new StringBuilderPrinter(strBuild);
        SQLiteDatabase sqLite = getReadableDatabase();
        sqLite.dump(strPrinter, true);
        return strBuild.toString();
    }
}
