/*
 * Stores call messages through the ORMLite DAO from McDatabaseHelper, treating sId as the logical
 * key: save deletes any rows with the same sId before inserting, and queryAll lists rows newest
 * first.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.dao.BaseDao;
import com.branoro.database.McDatabaseHelper;
import com.branoro.model.CallMessage;

import java.sql.SQLException;
import java.util.List;

public class CallMessageDao extends BaseDao<CallMessage, Integer> {

    @Override
    public Dao<CallMessage, Integer> getDao() throws SQLException {
        return McDatabaseHelper.getHelper().getCallMessageDao();
    }

    @Override
    public List<CallMessage> queryAll() throws SQLException {
        QueryBuilder<CallMessage, Integer> builder = getDao().queryBuilder();
        // Passing false sorts timestamp descending, so the latest message comes first.
        builder.orderBy("timestamp", false);
        return builder.query();
    }

    public void save(CallMessage callMessage) throws SQLException {
        if (callMessage == null) {
            return;
        }
        // Deleting first makes save act as a replace; saving two messages with sId "a" leaves only
        // the second.
        remove(callMessage.getSId());
        getDao().create(callMessage);
    }

    public void remove(String sId) throws SQLException {
        DeleteBuilder<CallMessage, Integer> builder = getDao().deleteBuilder();
        Where<CallMessage, Integer> where = builder.where();
        where.eq("sId", sId);
        builder.delete();
    }
}
