package com.branoro.common.sdk.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * A table's access: subclasses give the ORMLite dao of their database helper.
 */
public abstract class BaseDao<T, ID> {

    public abstract Dao<T, ID> getDao() throws SQLException;

    public List<T> queryAll() throws SQLException {
        // Loads every row of the table into memory at once.
        return getDao().queryForAll();
    }
}
