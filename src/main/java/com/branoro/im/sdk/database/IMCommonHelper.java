/*
 * Password-protected SQLite database holding the login history table. getHelper lazily builds one
 * shared instance with the context and the common database password taken from MIMClient. clear
 * closes that instance and drops the reference, so the next getHelper opens a new one. The
 * LoginHistory Dao is created once and kept on the shared instance.
 */
package com.branoro.im.sdk.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.LoginHistory;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * 公共数据库
 */
public class IMCommonHelper extends OrmLiteCipherSqliteOpenHelper {



    /**
     * At version 1, onUpgrade only creates the LoginHistory table for an old version below 1, so
     * raising this number needs matching steps there.
     */
    private static final int VERSION = 1;

    private static final String DATABASE_NAME = "IM_Common.db";

    private Dao<LoginHistory, Integer> loginHistoryDao;

    private static IMCommonHelper helper = null;

    public IMCommonHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String databasePassword) {
        super(context, databaseName, factory, databaseVersion, databasePassword);
    }

    public IMCommonHelper(Context context,String databaseName, int databaseVersion, String databasePassword) {
        this(context, databaseName, null, databaseVersion, databasePassword);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table and its rows alone. Failures are
            // only logged.
            TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < 1){
            try {
                TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
    }

    /**
     * 单例获取该Helper
     */
    public static synchronized IMCommonHelper getHelper() {
        if (helper == null){
            helper = new IMCommonHelper(MIMClient.getContext(), DATABASE_NAME, VERSION, MIMClient.getInstance().getCommonDatabasePassword());
        }
        return helper;
    }

    /**
     * 清空helper
     */
    public static void clear() {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        } finally {
            // The reference is dropped even when close throws, so getHelper always builds a fresh
            // helper afterwards.
            helper = null;
        }
    }

    @Override
    public void close() {
        // Ends a transaction on the readable database before closing, if one is open.
        if (getReadableDatabase().inTransaction()) {
            getReadableDatabase().endTransaction();
        }
        getReadableDatabase().close();
        super.close();
    }

    public Dao<LoginHistory, Integer> getLoginHistoryDao() throws SQLException {
        // Reads and writes the static shared helper, not this instance, so getHelper must have run
        // first or a NullPointerException follows.
        if (helper.loginHistoryDao == null) {
            helper.loginHistoryDao = getDao(LoginHistory.class);
        }
        return helper.loginHistoryDao;
    }
}
