/*
 * Reads and writes CourseInfo rows, keyed by a String course ID, in the offline course database,
 * through the shared OutDatabaseHelper.
 */
package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;
import java.util.List;

public class CourseDao {

    /**
     * Holds the application context, so a handle does not keep an activity alive.
     */
    private final Context context;

    private CourseDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A light handle on the open database; ORMLite keeps the DAO itself.
     */
    public static CourseDao getInstance(Context context) {
        return new CourseDao(context);
    }

    public Dao<CourseInfo, String> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getDao(CourseInfo.class);
    }

    public CourseInfo query(String courseID) throws SQLException {
        // Returns null when no course has that ID.
        return getDao().queryForId(courseID);
    }

    public List<CourseInfo> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void createOrUpdate(CourseInfo courseInfo) throws SQLException {
        // Inserts the row, or updates the existing row with the same ID.
        getDao().createOrUpdate(courseInfo);
    }
}
