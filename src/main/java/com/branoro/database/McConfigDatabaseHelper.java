/*
 * Opens the small "mc_config.db" SQLite database through OrmLite and holds one shared helper for
 * it. getHelper creates the helper lazily from the application context. onCreate makes the
 * ConfigInfo table, and close drops the shared reference so the next getHelper builds a fresh
 * helper.
 */
package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.model.ConfigInfo;

public class McConfigDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String TAG = McConfigDatabaseHelper.class.getName();

    private static final String DATABASE_NAME = "mc_config.db";
    private static final int DATABASE_VERSION = 2;

    private static McConfigDatabaseHelper helper = null;

    public McConfigDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads that both see a null helper cannot build two helpers at once.
     */
    public static synchronized McConfigDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new McConfigDatabaseHelper(CommonApplication.getAppContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A table creation failure is logged, then rethrown as a RuntimeException, so the
            // first database access fails loudly instead of running without the table.
            TableUtils.createTableIfNotExists(connectionSource, ConfigInfo.class);

        } catch (Exception e) {
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Only logs, so moving from version 1 to 2 leaves existing tables and data as they
            // are.
            MLog.i(TAG, "onUpgrade");
        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static reference makes the next getHelper call build a new helper instead
        // of returning a closed one.
        helper = null;
    }

}
