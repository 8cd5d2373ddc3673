/*
 * Manages ContactUserMap rows, each linking a user, identified by uid plus appKey, to a contact
 * group by groupId. Rows can be deleted for one user across all groups, for one group, or all at
 * once. createIfNoExist checks the full groupId/uid/appKey triple before it inserts, while create
 * inserts without any check. isExist turns a query failure into false.
 */
package com.branoro.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.model.ContactUserMap;

import java.sql.SQLException;
import java.util.List;

public final class ContactUserMapDaoImpl implements ContactUserMapDao {

    private Context mContext;

    public ContactUserMapDaoImpl(Context context) {
        mContext = context;
    }

    private Dao<ContactUserMap, Integer> getDao() throws SQLException {
        return OrgDatabaseHelper.getHelper(mContext).getDao(ContactUserMap.class);
    }

    @Override
    public void create(ContactUserMap item) throws SQLException {
        // This is a plain insert with no duplicate check. Use createIfNoExist to avoid a second
        // link for the same group and user.
        getDao().create(item);
    }

    @Override
    public void create(List<ContactUserMap> items) throws SQLException {
        for (ContactUserMap map : items) {
            create(map);
        }
    }

    @Override
    public int update(ContactUserMap item) throws SQLException {
        return 0;
    }

    @Override
    public int delete(String uid, String appKey) throws SQLException {
        DeleteBuilder<ContactUserMap, Integer> builder = getDao().deleteBuilder();
        // Removes the user from every group, not just one, and returns how many rows were removed.
        builder.where()
                .eq("uid", uid).and()
                .eq("appKey", appKey);
        return builder.delete();
    }

    @Override
    public int delete(int groupId) throws SQLException {
        DeleteBuilder<ContactUserMap, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("groupId", groupId);
        return builder.delete();
    }

    @Override
    public int delete() throws SQLException {
        DeleteBuilder<ContactUserMap, Integer> builder = getDao().deleteBuilder();
        // With no where clause, this deletes every row in the table and returns the count.
        return builder.delete();
    }

    @Override
    public void createIfNoExist(ContactUserMap item) throws SQLException {
        // All three columns must match, so the same user in a different group still gets a new
        // row.
        List<ContactUserMap> result = getDao().queryBuilder()
                .where()
                .eq("groupId", item.getGroupId())
                .and()
                .eq("uid", item.getUid())
                .and()
                .eq("appKey", item.getAppKey())
                .query();
        if (result == null || result.size() == 0) {
            create(item);
        }
    }

    @Override
    public boolean isExist(String uid, String appKey) {
        try {
            // Counts matches across all groups, so true means the user is in at least one group.
            long count = getDao().queryBuilder()
                    .where()
                    .eq("uid", uid).and().eq("appKey", appKey)
                    .countOf();
            return count > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public List<ContactUserMap> query(int groupId) throws SQLException {
        // Returns an empty list when the group has no members.
        return getDao().queryBuilder().where().eq("groupId", groupId).query();
    }
}
