/*
 * Gives access to the ServiceMessageInfo rows of the per-user service database. On each call,
 * getDao resolves the shared ServiceDatabaseHelper from the application's last user id and returns
 * its lazily created message Dao. That Dao is null if creating it failed.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceMessageInfo;

import java.sql.SQLException;

/**
 * 工作号消息缓存
 */

public class ServiceMessageDao extends BaseDao<ServiceMessageInfo, Integer> {
    public Context context;

    public ServiceMessageDao(Context context) {
        super();
        this.context = context;
    }


    @Override
    public Dao<ServiceMessageInfo, Integer> getDao() throws SQLException {
        return ServiceDatabaseHelper.getHelper(context, getUid()).getServiceMessageDao();
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

}
