/*
 * Keeps a record of usernames that have logged in, each with a login time, in the LoginHistory
 * table. save inserts a new name or refreshes the time of a known one, exists checks for a name,
 * and getLastUser returns the name with the newest time. SQL errors are printed and turned into
 * false or null.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.im.sdk.database.IMCommonHelper;
import com.branoro.im.sdk.manager.LoginHistoryManager;
import com.branoro.im.sdk.model.LoginHistory;

import java.sql.SQLException;

public class LoginHistoryManagerImpl implements LoginHistoryManager {


    @Override
    public void save(String username) {
        try {
            QueryBuilder<LoginHistory, Integer> queryBuilder = IMCommonHelper.getHelper().getLoginHistoryDao().queryBuilder();
            queryBuilder.where().eq("username", username);
            LoginHistory loginHistory = queryBuilder.queryForFirst();
            // Only an existing row gets its time set to now here. A new row relies on the
            // LoginHistory constructor.
            if (loginHistory == null) {
                loginHistory = new LoginHistory(username);
            } else {
                loginHistory.setTime(System.currentTimeMillis());
            }
            IMCommonHelper.getHelper().getLoginHistoryDao().createOrUpdate(loginHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean exists(String username) {
        try {
            QueryBuilder<LoginHistory, Integer> queryBuilder = IMCommonHelper.getHelper().getLoginHistoryDao().queryBuilder();
            queryBuilder.where().eq("username", username);
            // Counts matching rows instead of loading them.
            if (queryBuilder.countOf() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String getLastUser() {
        try {
            QueryBuilder<LoginHistory, Integer> queryBuilder = IMCommonHelper.getHelper().getLoginHistoryDao().queryBuilder();
            // Sorts newest first, so the first row is the most recent login.
            queryBuilder.orderBy("time", false);
            LoginHistory loginHistory = queryBuilder.queryForFirst();
            // Returns null when the table is empty or the newest row has an empty username.
            if (loginHistory != null && !TextUtils.isEmpty(loginHistory.getUsername())) {
                return loginHistory.getUsername();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
