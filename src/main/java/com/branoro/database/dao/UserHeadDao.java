/*
 * Deprecated cache of user head info backed by the ORMLite DAO from McDatabaseHelper, with rows
 * matched on the uid column: reads list all rows or one uid, update upserts a whole record, and
 * updateSignature changes only the sign column.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.dao.BaseDao;
import com.branoro.database.McDatabaseHelper;
import com.branoro.model.UserHeadInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 废弃用户头像缓存DAO
 */
@Deprecated
public class UserHeadDao extends BaseDao<UserHeadInfo, Integer> {

    public UserHeadDao() {
        super();
    }

    @Override
    public Dao<UserHeadInfo, Integer> getDao() throws SQLException {
        return McDatabaseHelper.getHelper().getUserHeadDao();
    }

    public List<UserHeadInfo> query() throws SQLException {
        Dao<UserHeadInfo, Integer> dao = getDao();
        QueryBuilder<UserHeadInfo, Integer> builder = dao.queryBuilder();
        return builder.query();
    }

    public UserHeadInfo query(String uid) throws SQLException {
        Dao<UserHeadInfo, Integer> dao = getDao();
        QueryBuilder<UserHeadInfo, Integer> builder = dao.queryBuilder();
        Where<UserHeadInfo, Integer> where = builder.where();
        where.eq("uid", uid);

        // If several rows share a uid, only the first match is used.
        UserHeadInfo userHead = builder.queryForFirst();
        if (userHead == null) {
            // When no row exists, an object from UserHeadInfo.build(uid) is returned instead; it
            // is not saved here, so call update to persist it.
            userHead = UserHeadInfo.build(uid);
        }

        return userHead;
    }

    public int update(UserHeadInfo userHead) throws SQLException {
        Dao<UserHeadInfo, Integer> dao = getDao();
        // createOrUpdate inserts or updates by the entity's id, and the changed-line count tells
        // the caller whether anything was written.
        return dao.createOrUpdate(userHead).getNumLinesChanged();
    }

    public int updateSignature(String uid, String signature) throws SQLException {
        Dao<UserHeadInfo, Integer> dao = getDao();
        UpdateBuilder<UserHeadInfo, Integer> builder = dao.updateBuilder();

        builder.updateColumnValue("sign", signature);

        Where<UserHeadInfo, Integer> where = builder.where();
        where.eq("uid", uid);

        // Returns the number of rows updated; a uid with no row yields 0 and creates nothing.
        return builder.update();
    }
}
