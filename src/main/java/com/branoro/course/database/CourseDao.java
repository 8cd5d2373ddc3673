package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;
import java.util.List;

public class CourseDao {

    private static CourseDao instance;
    private final Context context;

    private CourseDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CourseDao getInstance(Context context) {
        if (instance == null) {
            instance = new CourseDao(context);
        }
        return instance;
    }

    public Dao<CourseInfo, String> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getDao(CourseInfo.class);
    }

    public CourseInfo query(String courseID) throws SQLException {
        return getDao().queryForId(courseID);
    }

    public List<CourseInfo> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void createOrUpdate(CourseInfo courseInfo) throws SQLException {
        getDao().createOrUpdate(courseInfo);
    }
}
