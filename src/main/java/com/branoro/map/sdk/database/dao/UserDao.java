/*
 * Looks up stored users in the database for the current MapSDK uid, through a lazily created
 * singleton.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.MapUserInfo;

import java.sql.SQLException;

public class UserDao extends BaseDao<MapUserInfo, String> {

	private Context context;

	private UserDao(Context context) {
		this.context = context;
	}

	/**
	 * Created on the first getInstance call with the application context. Context arguments passed
	 * later are ignored.
	 */
	private static UserDao instance;

	public static UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public Dao<MapUserInfo, String> getDao() throws SQLException {
		return MSSqliteOpenHelper.getHelperWithUid(context,
				MapSDK.getUid()).getUserDao();
	}

	/**
	 * Skips users whose lastLoginTime is null and returns the one with the latest time, or null
	 * when no user has one.
	 */
	public MapUserInfo getLastLoginUser() throws SQLException {
		QueryBuilder<MapUserInfo, String> qb = getDao().queryBuilder();
		qb.where().isNotNull("lastLoginTime");
		qb.orderBy("lastLoginTime", false);
		return qb.queryForFirst();
	}

}
