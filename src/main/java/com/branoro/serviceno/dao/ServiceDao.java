/*
 * Reads and writes the cached service records (ServiceInfo rows) in the per-user service database.
 * Each method first calls getDao, which gets the shared ServiceDatabaseHelper for the
 * application's last user id, and then filters on sid, isBlock or isDeleted. A subscribed service
 * is one where both flags equal 0. insert skips any sid that is already stored.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 工作号缓存
 */
public class ServiceDao extends BaseDao<ServiceInfo, Integer> {

    private Context context;

    public ServiceDao(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Dao<ServiceInfo, Integer> getDao() throws SQLException {
        // Each call goes through getHelper, which bumps the helper's usage counter; the uid only
        // picks the database file when no helper exists yet.
        return ServiceDatabaseHelper.getHelper(context, getUid()).getServiceDao();
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }


    public long count(Integer sid) throws SQLException {
        QueryBuilder<ServiceInfo, Integer> queryBuilder = getDao().queryBuilder();
        Where<ServiceInfo, Integer> where = queryBuilder.where();
        where.eq("sid", sid);
        // Counts every row with this sid, including blocked or deleted ones, so insert treats any
        // stored row as a duplicate.
        return queryBuilder.countOf();
    }

    public List<ServiceInfo> querySubed() throws SQLException {
        QueryBuilder<ServiceInfo, Integer> queryBuilder = getDao().queryBuilder();
        Where<ServiceInfo, Integer> where = queryBuilder.where();
        where.eq("isBlock", 0).and().eq("isDeleted", 0);
        return queryBuilder.query();
    }

    public ServiceInfo queryForSid(Integer sid) throws SQLException {
        QueryBuilder<ServiceInfo, Integer> queryBuilder = getDao().queryBuilder();
        Where<ServiceInfo, Integer> where = queryBuilder.where();
        where.eq("sid", sid).and().eq("isBlock", 0).and().eq("isDeleted", 0);
        // Returns null when no unblocked, undeleted row matches; if several match, only the first
        // is returned.
        return queryBuilder.queryForFirst();
    }

    public void insert(ServiceInfo serviceInfo) throws SQLException {
        if (count(serviceInfo.getSid()) > 0) {
            return;
        }
        //create方法对于主键相同的会抛异常，此处确保没有主键相同的数据
        getDao().createIfNotExists(serviceInfo);
    }

    public void deleteForId(Integer sid) throws SQLException {
        DeleteBuilder<ServiceInfo, Integer> builder = getDao().deleteBuilder();
        Where<ServiceInfo, Integer> where = builder.where();
        where.eq("sid", sid);
        builder.delete();
    }
}
