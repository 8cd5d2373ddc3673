package com.branoro.map.sdk.database.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * A table of the user's SDK database: subclasses give the ORMLite dao of the current user's helper.
 */
public abstract class BaseDao<T, ID> {

    /**
     * Called on every query, so the dao follows whichever user is current.
     */
    public abstract Dao<T, ID> getDao() throws SQLException;

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    /**
     * Creates the row when its id is new and updates it otherwise; the status says which happened.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        return getDao().createOrUpdate(data);
    }
}
