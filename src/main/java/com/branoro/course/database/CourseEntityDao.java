package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.course.model.CourseEntityInfo;

import java.sql.SQLException;

public class CourseEntityDao {

    private static CourseEntityDao instance;
    private final Context context;

    private CourseEntityDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CourseEntityDao getInstance(Context context) {
        if (instance == null) {
            instance = new CourseEntityDao(context);
        }
        return instance;
    }

    public Dao<CourseEntityInfo, String> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getDao(CourseEntityInfo.class);
    }

    public CourseEntityInfo query(String fileID) throws SQLException {
        return getDao().queryForId(fileID);
    }
}
