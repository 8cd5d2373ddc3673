/*
 * Opens the SQLite database holding the offline course tables and hands one shared helper to the
 * DAO classes. getHelper creates it lazily from the application context. onCreate makes the
 * CourseInfo and CourseEntityInfo tables. close both closes the database and drops the shared
 * instance, so the next getHelper opens a new one.
 */
package com.branoro.course.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;

/**
 * The offline course database: courses and their files.
 */
public class OutDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mc_out_course.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    private static OutDatabaseHelper helper;

    private OutDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized on the class, the same lock close uses when it clears the field.
     */
    public static synchronized OutDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OutDatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CourseInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CourseEntityInfo.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        super.close();
        synchronized (OutDatabaseHelper.class) {
            helper = null;
        }
    }
}
