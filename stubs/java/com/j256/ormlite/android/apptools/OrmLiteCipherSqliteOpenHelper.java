/* Stand-in for ORMLite's WCDB open helper (ormlite over Tencent's encrypted SQLite): opens the database
   through the framework's SQLiteOpenHelper and gives ORMLite an AndroidConnectionSource on it. It
   stores without encryption: the password and cipher spec are accepted and not applied. */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteCipherSqliteOpenHelper {
    private final SQLiteOpenHelper helper;
    private final AndroidConnectionSource connectionSource;
    private android.database.sqlite.SQLiteDatabase opened;
    private SQLiteDatabase wrapper;

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, byte[] password,
                                         SQLiteCipherSpec cipher, SQLiteDatabase.CursorFactory factory,
                                         int databaseVersion, DatabaseErrorHandler errorHandler) {
        helper = new SQLiteOpenHelper(context, databaseName, factory, databaseVersion, errorHandler) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                OrmLiteCipherSqliteOpenHelper.this.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                OrmLiteCipherSqliteOpenHelper.this.onCreate(wrap(db), new AndroidConnectionSource(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                OrmLiteCipherSqliteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                OrmLiteCipherSqliteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }
        };
        connectionSource = new AndroidConnectionSource(helper);
    }

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                         int databaseVersion, String password) {
        this(context, databaseName, null, null, factory, databaseVersion, null);
    }

    public abstract void onCreate(SQLiteDatabase db, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public void onConfigure(SQLiteDatabase db) {
    }

    /** Runs the upgrade on the database being opened (db), through a connection source of its own. */
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, new AndroidConnectionSource(opened), oldVersion, newVersion);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    public void close() {
        helper.close();
        connectionSource.close();
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db != opened) {
            opened = db;
            wrapper = new SQLiteDatabase(db);
        }
        return wrapper;
    }
}
