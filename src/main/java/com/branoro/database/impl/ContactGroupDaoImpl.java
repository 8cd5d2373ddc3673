/*
 * Reads and writes ContactGroup rows through an ORMLite Dao that it fetches from OrgDatabaseHelper
 * on each call. Writes of a single group go through update first, and createOrUpdate falls back to
 * an insert when no row has that id. The list variants just loop over the single-entry methods.
 * Each group also keeps a queryTimestamp column: updateQueryUserTimestamp stamps it with the
 * current time, and queryTimestamp reads it.
 */
package com.branoro.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactGroupDao;
import com.branoro.model.ContactGroup;

import java.sql.SQLException;
import java.util.List;

public final class ContactGroupDaoImpl implements ContactGroupDao {

    private Context mContext;

    public ContactGroupDaoImpl(Context context) {
        mContext = context;
    }

    public Dao<ContactGroup, Integer> getDao() throws SQLException {
        return OrgDatabaseHelper.getHelper(mContext).getDao(ContactGroup.class);
    }

    @Override
    public void create(ContactGroup entry) throws SQLException {
        // createIfNotExists inserts only when no row has the entry's id, and otherwise leaves the
        // stored row unchanged.
        getDao().createIfNotExists(entry);
    }

    @Override
    public void create(List<ContactGroup> entries) throws SQLException {
        // An empty list writes nothing. No transaction is opened here, so entries before a failing
        // one stay written unless the caller wraps the call.
        for (ContactGroup entry : entries) {
            create(entry);
        }
    }

    @Override
    public void delete(int id) throws SQLException {
        getDao().deleteById(id);
    }

    @Override
    public int update(ContactGroup entry) throws SQLException {
        // Only these four columns are written, so the stored queryTimestamp survives an update.
        // The return value is the number of rows changed, which is 0 when no group has that id.
        UpdateBuilder<ContactGroup, Integer> builder = getDao().updateBuilder();
        builder.updateColumnValue("name", entry.getName());
        builder.updateColumnValue("createTime", entry.getCreateTime());
        builder.updateColumnValue("seq", entry.getSeq());
        builder.updateColumnValue("type", entry.getType());

        builder.where().eq("id", entry.getId());
        return builder.update();
    }

    @Override
    public ContactGroup queryById(int id) throws SQLException {
        Dao<ContactGroup, Integer> dao = getDao();
        QueryBuilder<ContactGroup, Integer> builder = dao.queryBuilder();

        return builder.where()
                .eq("id", id)
                .queryForFirst();
    }

    @Override
    public List<ContactGroup> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public void createOrUpdate(ContactGroup entry) throws SQLException {
        // A result of 0 means no row matched the id, so the entry is inserted instead.
        int result = update(entry);
        if (result <= 0) {
            create(entry);
        }
    }

    @Override
    public void createOrUpdate(List<ContactGroup> entries) throws SQLException {
        for (ContactGroup entry : entries) {
            createOrUpdate(entry);
        }
    }

    @Override
    public long queryTimestamp(int groupId) {
        try {
            ContactGroup group = getDao().queryForId(groupId);
            // A missing group makes queryForId return null, and then 0 is returned, as it is on
            // SQLException.
            return group == null ? 0L : group.getQueryTimestamp();
        } catch (SQLException e) {
            return 0L;
        }
    }

    @Override
    public void updateQueryUserTimestamp(int groupId) throws SQLException {
        UpdateBuilder<ContactGroup, Integer> builder = getDao().updateBuilder();
        builder.where().eq("id", groupId);
        // Stores wall-clock milliseconds. If no group has this id, no row changes and no error is
        // raised.
        builder.updateColumnValue("queryTimestamp", System.currentTimeMillis());
        builder.update();
    }
}
