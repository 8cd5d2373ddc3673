/*
 * Opens the map SDK's encrypted per-user SQLite database through OrmLite on WCDB, creates or
 * migrates its four tables and hands out cached DAOs for them. One helper instance is shared
 * process-wide: getHelperWithUid builds it on the first call, and close releases the database and
 * clears it so the next call builds a fresh one. Creating the schema and finishing an upgrade both
 * end by saving a master-info backup file beside the database with the same passphrase. The DAO
 * getters cache on the instance, so they live only as long as that helper.
 */
package com.branoro.map.sdk.database;

import android.content.Context;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.repair.RepairKit;

import java.sql.SQLException;

/**
 * Description: map sdk数据库操作类
 */

public class MSSqliteOpenHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * Schema version passed to the base helper; raising it makes onUpgrade run with the stored
     * version as oldVersion, so each raise needs a matching step guarded by oldVersion below the
     * new value.
     */
    private final static int VERSION = 13;
    /**
     * Kept so the master-info backup is saved with the same key that opened the database.
     */
    private String mPassphrase;

    private Dao<ModuleHistoryInfo, Integer> moduleHistoryDao;

    private Dao<ModuleInfo, String> newModuleDao;
    private Dao<CategoryInfo, String> newCategoryDao;
    private Dao<MapUserInfo, String> userDao;
    
    private static MSSqliteOpenHelper helper;
    /**
     * Formatted with the uid, so each user gets a separate database file.
     */
    private final static String DEF_DATABASE_NAME = "midea_map_%s.db";

    /**
     * Create the helper
     */
    public static MSSqliteOpenHelper getHelperWithUid(Context context, String uid) {
        // Double-checked creation: the outer check skips locking once the helper exists, and the
        // inner one stops two threads that both saw null from each building one. Once built, later
        // uid arguments have no effect until close clears the field.
        if (null == helper) {
            synchronized (MSSqliteOpenHelper.class) {
                if (null == helper) {
                    // The passphrase is chosen by build type.
                    if (MapSDK.isDebug()) {
                        helper = new MSSqliteOpenHelper(context, String.format(DEF_DATABASE_NAME, uid), "");
                    } else {
                        helper = new MSSqliteOpenHelper(context, String.format(DEF_DATABASE_NAME, uid), "test" + uid);
                    }
                }
            }
        }
        return helper;
    }

    private MSSqliteOpenHelper(Context context, String dbName, String passphrase) {
        // The cipher spec fixes a 1024-byte page size and the SQLCipher version 3 format, which
        // must match how existing files were written for this key to read them.
        super(context, dbName, passphrase.getBytes(), // Passphrase to unlock the database
                new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3),
                null, VERSION,
                null);
        this.mPassphrase = passphrase;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // A SQLException is logged and swallowed here, so any remaining tables and the backup save
        // are skipped while the open still goes ahead.
        try {
            TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MapUserInfo.class);

            //手动生成masterbak文件
            RepairKit.MasterInfo.save(db, db.getPath() + "-mbak", mPassphrase.getBytes());

        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The steps are independent ifs, not else-if, so an old database passes through every
            // later applicable step in order. For example, oldVersion 4 skips the first three
            // blocks, recreates ModuleTable at the below-5 step, rebuilds the history table at the
            // below-11 step and skips every column addition guarded by 5 or more.
            if (oldVersion < 2) {
                TableUtils.dropTable(connectionSource, ModuleInfo.class, false);
                TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            }
            if (oldVersion < 3) {
                // Altered in place rather than recreated, so existing user rows keep their data.
                db.execSQL("ALTER table MapUserInfo ADD `fullDeptName` VARCHAR;");
            }
            // The lower bound of 2 matters because below 2 the first step dropped ModuleTable
            // without recreating it, so this ALTER would have no table to change.
            if(oldVersion >= 2 && oldVersion < 4){
                db.execSQL("ALTER table ModuleTable ADD `taskCountUrl` VARCHAR;");
            }
            if(oldVersion < 5){
                // Recreating ModuleTable here already yields the full current schema, so the
                // ModuleTable column additions below only run for oldVersion of 5 or more.
                TableUtils.dropTable(connectionSource, ModuleInfo.class, false);
                TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            }
            if(oldVersion >= 5 && oldVersion < 6){
                db.execSQL("ALTER table ModuleTable ADD `summary` VARCHAR;");
            }
            if(oldVersion >= 5 && oldVersion < 7){
                db.execSQL("ALTER table ModuleTable ADD `frequent` INTEGER DEFAULT 0;");
                db.execSQL("ALTER table ModuleTable ADD `cornerPicAvailable` INTEGER DEFAULT 0;");
                db.execSQL("ALTER table ModuleTable ADD `cornerPic` VARCHAR;");
                db.execSQL("ALTER table ModuleTable ADD `modType` INTEGER DEFAULT 0;");
                db.execSQL("ALTER table ModuleTable ADD `foreignUrl` VARCHAR;");
                db.execSQL("ALTER table ModuleTable ADD `androidPackage` VARCHAR;");
            }
            if(oldVersion >= 5 && oldVersion < 8){
                db.execSQL("ALTER table ModuleTable ADD `taskCount` INTEGER DEFAULT 0;");
            }
            if(oldVersion >= 5 && oldVersion < 9){
                db.execSQL("ALTER table ModuleTable ADD `h5GuideUrl` VARCHAR;");
            }
            if(oldVersion >= 5 && oldVersion < 10){
                db.execSQL("ALTER table ModuleTable ADD `seqShopping` INTEGER DEFAULT 0;");
            }
            if(oldVersion < 11){
                // History rows are discarded and the table is rebuilt from the current
                // ModuleHistoryInfo mapping.
                db.execSQL("DROP TABLE ModuleHistoryTable;");
                TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            }
            if(oldVersion >= 5 && oldVersion < 12){
                db.execSQL("ALTER table ModuleTable ADD `extras` VARCHAR;");
            }
            if(oldVersion >= 5 && oldVersion < 13){
                db.execSQL("ALTER TABLE ModuleTable ADD `forceUpdate` SMALLINT default 0;");//true:强制更新 false:非强制更新
            }
            //手动生成masterbak文件
            RepairKit.MasterInfo.save(db, db.getPath() + "-mbak", mPassphrase.getBytes());

        } catch (Exception e) {
            // Any error aborts the remaining upgrade steps and the master backup; rethrowing rolls
            // the upgrade back so the version is not recorded and it is retried on the next open.
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * 关闭数据库并释放单例
     *
     */
    @Override
    public void close() {
        // An open transaction is ended without being marked successful, so its changes roll back
        // before the connection closes. Clearing the singleton afterwards makes the next
        // getHelperWithUid build a new helper, and the DAOs cached on this instance go with it.
        SQLiteDatabase db = getReadableDatabase();
        if(db != null && db.isOpen()) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
        super.close();
        helper = null;
    }

    public Dao<ModuleHistoryInfo, Integer> getModuleHistoryDao() {
        // Fetched once and cached. On SQLException the stack trace is printed and null is
        // returned, and because the field stays null the next call tries again.
        if (null == moduleHistoryDao) {
            try {
                moduleHistoryDao = getDao(ModuleHistoryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return moduleHistoryDao;
    }



    /**
     * Same lazy caching as the history getter, but the failure goes to MLog.
     */
    public Dao<ModuleInfo, String> getNewModuleDao() {
        if(null == newModuleDao){
            try {
                newModuleDao = getDao(ModuleInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return newModuleDao;
    }

    public Dao<CategoryInfo, String> getNewCategoryDao() {
        if(null == newCategoryDao){
            try {
                newCategoryDao = getDao(CategoryInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return newCategoryDao;
    }

    public Dao<MapUserInfo, String> getUserDao() {
        if (null == userDao) {
            try {
                userDao = getDao(MapUserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    /**
     * Writes a verbose diagnostic dump of the database into a string buffer and returns the text.
     */
    public String dump(){
        StringBuilder sb = new StringBuilder();
        StringBuilderPrinter printer = new StringBuilderPrinter(sb);
        getReadableDatabase().dump(printer, true);
        return sb.toString();
    }
}
