/*
 * Looks up CourseEntityInfo rows by file ID in the offline course database, getting the DAO from
 * the shared OutDatabaseHelper on each call.
 */
package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.course.model.CourseEntityInfo;

import java.sql.SQLException;

public class CourseEntityDao {

    /**
     * Holds the application context, so a handle does not keep an activity alive.
     */
    private final Context context;

    private CourseEntityDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A light handle on the open database; ORMLite keeps the DAO itself.
     */
    public static CourseEntityDao getInstance(Context context) {
        return new CourseEntityDao(context);
    }

    public Dao<CourseEntityInfo, String> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getDao(CourseEntityInfo.class);
    }

    public CourseEntityInfo query(String fileID) throws SQLException {
        // Returns null when no file has that ID.
        return getDao().queryForId(fileID);
    }
}
