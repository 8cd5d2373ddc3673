/*
 * Keeps a usage history for each module. increaseCount adds one to a module's count and sets its
 * last-use time, creating the row on first use. The queries return the most used or most recent
 * entries. Some queries read ModuleTable through the ModuleDao singleton that getInstance wires in
 * with init.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {

	private Context context;

	private ModuleHistoryDao(Context context) {
		this.context = context;
	}

	private static ModuleHistoryDao instance;

	/**
	 * The constructor is private, so getInstance is the only way to build an instance, and init
	 * runs before any query uses mModuleDao.
	 */
	public static ModuleHistoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleHistoryDao(context.getApplicationContext());
			instance.init();
		}
		return instance;
	}

	@Override
	public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
		return MSSqliteOpenHelper.getHelperWithUid(context,
				MapSDK.getUid()).getModuleHistoryDao();
	}

	ModuleDao mModuleDao;

	private void init() {
		mModuleDao = ModuleDao.getInstance(context);
	}

	public ModuleHistoryInfo queryForModuleId(String moduleId) throws SQLException {
		QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("identifier", moduleId);
		return qb.queryForFirst();
	}

	public List<ModuleHistoryInfo> queryForCount(long limit) throws SQLException {
		QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
		qb.orderBy("count", false);
		qb.limit(limit);
		return qb.query();
	}

	public List<ModuleHistoryInfo> queryForLastTime(long limit) throws SQLException {
		QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
		// The join with ModuleTable keeps only history rows that have a matching module row.
		qb.join(mModuleDao.getDao().queryBuilder());
		qb.orderBy("lastTime", false);
		qb.limit(limit);
		return qb.query();
	}

	public void deleteAll() throws SQLException {
		DeleteBuilder<ModuleHistoryInfo, Integer> db = getDao().deleteBuilder();
		QueryBuilder<ModuleInfo, String> qb = mModuleDao.getDao().queryBuilder();
		// Removes only history rows whose identifier appears in ModuleTable. Rows for modules
		// missing from that table remain.
		db.where().in("identifier", qb.selectColumns("identifier"));
		db.delete();
	}

	public void deleteForModuleId(int moduleId) throws SQLException {
		DeleteBuilder<ModuleHistoryInfo, Integer> db = getDao().deleteBuilder();
		db.where().eq("identifier", moduleId);
		db.delete();
	}

	/**
	 * Returns the row count from update or create. Example: a stored count of 4 becomes 5, with
	 * lastTime set to now.
	 */
	public int increaseCount(ModuleInfo moduleInfo) throws SQLException {
		ModuleHistoryInfo save = queryForModuleId(moduleInfo.getIdentifier());
		if (save != null) {
			save.setCount(save.getCount() + 1);
			save.setLastTime(new Date());
			return save.update();
		} else {
			save = new ModuleHistoryInfo();
			save.setModule(moduleInfo);
			save.setCount(1);
			save.setLastTime(new Date());
			return getDao().create(save);
		}
	}
}
