/*
 * Reads and writes module rows through ORMLite in the database for the current MapSDK uid, and
 * hands back one shared instance from getInstance. Sync code upserts modules with insertOrUpdate,
 * which keeps local state, task count and previous version across updates. deprecateAll flags
 * every row, and insertOrUpdate clears the flag again. Favorites are modules with displayType
 * below 3, set by addFavorite and cleared by removeFavorite. The list queries filter on hidden,
 * deprecated and displayType, and join CategoryTable to group or order modules by category.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleDao extends BaseDao<ModuleInfo, String> {

	/**
	 * getInstance passes the application context here, and every getDao call hands it to the
	 * helper lookup.
	 */
	private Context context;

	public ModuleDao(Context context) {
		this.context = context;
	}

	private static ModuleDao instance;

	/**
	 * The first call creates the instance with the application context, so the singleton does not
	 * keep an Activity alive; later calls ignore their argument.
	 */
	public static ModuleDao getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new ModuleDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The helper is looked up again on every call with whatever MapSDK.getUid() returns at that
	 * moment, so queries follow the current uid rather than one fixed when the singleton was
	 * built.
	 */
	@Override
	public Dao<ModuleInfo, String> getDao() throws SQLException {
		return MSSqliteOpenHelper.getHelperWithUid(context,
				MapSDK.getUid()).getNewModuleDao();
	}

	/**
	 * Upserts by identifier. A new module is created with deprecated false. An existing one is
	 * overwritten with the incoming fields, except for the values restored below.
	 */
	public void insertOrUpdate(ModuleInfo module) throws SQLException {
		QueryBuilder<ModuleInfo, String> qb = getDao().queryBuilder();
		qb.where().eq("identifier", module.getIdentifier());
		ModuleInfo obj = qb.queryForFirst();
		if (obj == null) {
			module.setDisplayType(module.getDisplayType());
			module.setDeprecated(false);
			module.setHidden(module.isHidden());
			getDao().create(module);
		} else {
			// The old build and version track the last different build. Example: stored buildNo
			// "10" and version "1.0" with incoming buildNo "11" give oldBuildNo "10" and
			// oldVersion "1.0". A second call with "11" keeps those values instead of copying "11"
			// into them.
			if (!TextUtils.equals(obj.getBuildNo(), module.getBuildNo())) {
				module.setOldBuildNo(obj.getBuildNo());
				module.setOldVersion(obj.getVersion());
			} else {
				module.setOldBuildNo(obj.getOldBuildNo());
				module.setOldVersion(obj.getOldVersion());
			}
			// state and taskCount come from the stored row, so an upsert does not undo setState or
			// updateBadgeCount.
			module.setState(obj.getState());
			module.setTaskCount(obj.getTaskCount());
			// This undoes deprecateAll for each module passed in, so after deprecateAll and a
			// round of upserts only the rows that were not upserted stay deprecated.
			module.setDeprecated(false);
			module.setHidden(module.isHidden());
			getDao().update(module);
		}
	}

	public List<ModuleInfo> queryForFavorite() throws SQLException {
		QueryBuilder<ModuleInfo, String> qb = getDao().queryBuilder();
		qb.where().eq("hidden", false).and().lt("displayType", 3).and()
				.eq("deprecated", false);
		// Sorts by seq, highest first.
		qb.orderBy("seq", false);
		return qb.query();
	}

	/**
	 * Builds a flat display list. Each run of modules sharing a category name is preceded by its
	 * CategoryInfo, and every run after the first is also preceded by a null separator.
	 */
	public List<Object> queryForFavoriteWithCategory() throws SQLException {
		final Map<Integer, CategoryInfo> glanceCategoryMap = new HashMap<Integer, CategoryInfo>();
		Dao<ModuleInfo, String> dao = getDao();
		// Maps one joined row into a ModuleInfo plus a CategoryInfo built from the c-prefixed
		// aliases.
		RawRowMapper<ModuleInfo> mapper = new RawRowMapper<ModuleInfo>() {

			@Override
			public ModuleInfo mapRow(String[] columnNames, String[] resultColumns)
					throws SQLException {
				int len = columnNames.length;
				ModuleInfo module = new ModuleInfo();
				CategoryInfo category = new CategoryInfo();
				for (int i = 0; i < len; i++) {
					switch (columnNames[i]) {
						case "identifier":
							module.setIdentifier(resultColumns[i]);
							break;
						case "platform":
							// A numeric column is parsed only when every character is a digit, so
							// text such as "-5" leaves the field at its default. Boolean columns
							// treat only the exact string "1" as true.
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setPlatform(Integer.valueOf(resultColumns[i]));
							break;
						case "autoDownload":
							module.setAutoDownload(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "autoUpdate":
							module.setAutoUpdate(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "androidPackage":
							module.setAndroidPackage(resultColumns[i]);
							break;
						case "icon":
							module.setIcon(resultColumns[i]);
							break;
						case "cornerPic":
							module.setCornerPic(resultColumns[i]);
							break;
						case "cornerPicAvailable":
							break;
						case "foreignUrl":
							module.setForeignUrl(resultColumns[i]);
							break;
						case "frequent":
							module.setFrequent(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "name":
							module.setName(resultColumns[i]);
							break;
						case "alias":
							module.setAlias(resultColumns[i]);
							break;
						case "bundle":
							module.setBundle(resultColumns[i]);
							break;
						case "buildNo":
							module.setBuildNo(resultColumns[i]);
							break;
						case "version":
							module.setVersion(resultColumns[i]);
							break;
						case "forceUpdate":
							// Unlike the guarded numeric columns, this value is parsed directly,
							// so non-integer text throws NumberFormatException out of mapRow.
							module.setForceUpdate(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "modifiedTime":
							module.setModifiedTime(resultColumns[i]);
							break;
						case "size":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setSize(Integer.valueOf(resultColumns[i]));
							break;
						case "hidden":
							// This sets hidden to true when the column is "1", like the
							// other boolean columns. The WHERE clause only returns hidden = 0
							// rows, so every module mapped here comes back with hidden false.
							module.setHidden(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "summary":
							break;
						case "state":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setState(Integer.valueOf(resultColumns[i]));
							break;
						case "displayType":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setDisplayType(Integer.valueOf(resultColumns[i]));
							break;
						case "seq":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setSeq(Integer.valueOf(resultColumns[i]));
							break;
						case "isFavorite":
							module.setFavorite(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "categoryName":
							module.setCategoryName(resultColumns[i]);
							break;
						case "releaseNote":
							module.setReleaseNote(resultColumns[i]);
							break;
						case "oldBuildNo":
							module.setOldBuildNo(resultColumns[i]);
							break;
						case "oldVersion":
							module.setOldVersion(resultColumns[i]);
							break;
						case "deprecated":
							module.setDeprecated(TextUtils.equals(resultColumns[i], "1"));
							break;
						case "h5GuideUrl":
							module.setH5GuideUrl(resultColumns[i]);
							break;
						case "taskCountUrl":
							module.setTaskCountUrl(resultColumns[i]);
							break;
						case "sort":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setOrder(Integer.valueOf(resultColumns[i]));
							break;
						case "taskCount":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setTaskCount(Integer.valueOf(resultColumns[i]));
							break;
						case "modType":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setModType(Integer.valueOf(resultColumns[i]));
							break;
						case "seqShopping":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								module.setSeqShopping(Integer.valueOf(resultColumns[i]));
							break;
						// The SELECT renames the CategoryTable columns so they do not collide with
						// the module's own name, alias, icon, seq and summary columns in m.*.
						case "cname":
							category.setName(resultColumns[i]);
							break;
						case "calias":
							category.setAlias(resultColumns[i]);
							break;
						case "cicon":
							category.setIcon(resultColumns[i]);
							break;
						case "cseq":
							if (TextUtils.isDigitsOnly(resultColumns[i]))
								category.setSeq(Integer.valueOf(resultColumns[i]));
							break;
						case "csummary":
							category.setSummary(resultColumns[i]);
							break;
						case "extras":
							module.setExtras(resultColumns[i]);
							break;
					}
				}
				// Each row gets a non-null category object as its tag, so in the loop below the
				// local category is null only before the first row.
				module.setTag(category);
				if (!glanceCategoryMap.containsKey(category.getSeq())) {
					glanceCategoryMap.put(category.getSeq(), category);
				}
				return module;
			}
		};
		// Rows are sorted by category seq and name, both descending, then by seqShopping
		// ascending, so each category's modules arrive together.
		GenericRawResults<ModuleInfo> results = dao
				.queryRaw("SELECT m.* ,"
								+ "c.alias AS calias, "
								+ "c.icon AS cicon , "
								+ "c.name AS cname,"
								+ "c.seq AS cseq, "
								+ "c.summary AS csummary"
								+ " FROM ModuleTable m "
								+ "LEFT OUTER JOIN CategoryTable c "
								+ "ON m.categoryName = c.name"
								+ " WHERE hidden = 0 "
								+ "AND displayType < 3 "
								+ "AND deprecated = 0 "
								+ "ORDER BY cseq DESC, cname DESC, seqShopping ASC",
						mapper);
		Iterator<ModuleInfo> iterator = results.iterator();
		List<Object> array = new ArrayList<Object>();
		// Positions in the final list where a separator (null) or a category header goes
		SparseArray<CategoryInfo> sp = new SparseArray<CategoryInfo>();
		// index is the position the current item will have in the final list, counting the headers
		// and separators to be inserted later.
		int index = 0;
		CategoryInfo category = null;
		while (iterator.hasNext()) {
			ModuleInfo module = iterator.next();
			array.add(module);
			if (category == null) {
				category = (CategoryInfo) module.getTag();
				sp.put(index, category);
				index++;
			} else {
				CategoryInfo curCategory = (CategoryInfo) module.getTag();
				// A change of category name reserves the next two final positions, one for a null
				// separator and one for the new header.
				if (!TextUtils.equals(category.getName(), curCategory.getName())) {
					sp.put(index, null);
					index++;
					sp.put(index, curCategory);
					index++;
					category = curCategory;
				}
			}
			index++;
		}
		// The keys come out in ascending order and each one is a final position, so inserting them
		// in that order never shifts a later key. Example: m1 and m2 in category A and m3 in B
		// give keys 0 (A), 3 (null) and 4 (B), and [m1, m2, m3] becomes [A, m1, m2, null, B, m3].
		// With no rows the list stays empty.
		for (int i = 0; i < sp.size(); i++) {
			int key = sp.keyAt(i);
			array.add(sp.keyAt(i), sp.get(key));
		}
		return array;
	}

	/**
	 * Primary-key lookup with ORMLite's queryForId, which returns null when no row has this id.
	 */
	public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
		return getDao().queryForId(identifier);
	}

	/**
	 * Changes only the state column of the matching row. An unknown identifier changes nothing,
	 * and SQL errors are logged, not thrown.
	 */
	public void setState(String identifier, int state) {
		try {
			UpdateBuilder<ModuleInfo, String> mb = getDao().updateBuilder();
			mb.where().eq("identifier", identifier);
			mb.updateColumnValue("state", state);
			mb.update();
		} catch (SQLException e) {
			MLog.e(e);
		}
	}

	/**
	 * There is no WHERE clause, so every row is marked deprecated.
	 */
	public void deprecateAll() {
		try {
			UpdateBuilder<ModuleInfo, String> ub = getDao().updateBuilder();
			ub.updateColumnValue("deprecated", true);
			ub.update();
		} catch (SQLException e) {
			MLog.e(e);
		}
	}

	/**
	 * Runs a raw SELECT and maps each row by column name, ignoring any column without a case.
	 * Numeric and boolean columns go through Integer.parseInt, so a NULL or non-numeric value
	 * throws NumberFormatException. Any nonzero integer counts as true. getResults reads all rows
	 * into a list.
	 */
	private List<ModuleInfo> handleEffective(String sql) throws SQLException {
		RawRowMapper<ModuleInfo> rawRowMapper = new RawRowMapper<ModuleInfo>() {
			@Override
			public ModuleInfo mapRow(String[] strings, String[] resultColumns) throws SQLException {
				ModuleInfo persisted = new ModuleInfo();
				for (int i = 0; i < strings.length; i++) {
					switch (strings[i]) {
						case "name":
							persisted.setName(resultColumns[i]);
							break;
						case "summary":
							persisted.setSummary(resultColumns[i]);
							break;
						case "alias":
							persisted.setAlias(resultColumns[i]);
							break;
						case "identifier":
							persisted.setIdentifier(resultColumns[i]);
							break;
						case "platform":
							persisted.setPlatform(Integer.parseInt(resultColumns[i]));
							break;
						case "icon":
							persisted.setIcon(resultColumns[i]);
							break;
						case "buildNo":
							persisted.setBuildNo(resultColumns[i]);
							break;
						case "version":
							persisted.setVersion(resultColumns[i]);
							break;
						case "releaseNote":
							persisted.setReleaseNote(resultColumns[i]);
							break;
						case "modifiedTime":
							persisted.setModifiedTime(resultColumns[i]);
							break;
						case "size":
							persisted.setSize(Integer.parseInt(resultColumns[i]));
							break;

						case "bundle":
							persisted.setBundle(resultColumns[i]);
							break;
						case "seq":
							persisted.setSeq(Integer.parseInt(resultColumns[i]));
							break;
						case "autoDownload":
							persisted.setAutoDownload(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "autoUpdate":
							persisted.setAutoUpdate(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;

						case "hidden":
							persisted.setHidden(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "displayType":
							persisted.setDisplayType(Integer.parseInt(resultColumns[i]));
							break;
						case "categoryName":
							persisted.setCategoryName(resultColumns[i]);
							break;
						case "oldBuildNo":
							persisted.setOldBuildNo(resultColumns[i]);
							break;
						case "oldVersion":
							persisted.setOldVersion(resultColumns[i]);
							break;
						case "isFavorite":
							persisted.setFavorite(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "state":
							persisted.setState(Integer.parseInt(resultColumns[i]));
							break;
						case "deprecated":
							persisted.setDeprecated(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "taskCountUrl":
							persisted.setTaskCountUrl(resultColumns[i]);
							break;
						case "sort":
							persisted.setOrder(Integer.parseInt(resultColumns[i]));
							break;
						case "frequent":
							persisted.setFrequent(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "cornerPicAvailable":
							persisted.setCornerPicAvailable(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						case "cornerPic":
							persisted.setCornerPic(resultColumns[i]);
							break;
						case "modType":
							persisted.setModType(Integer.parseInt(resultColumns[i]));
							break;
						case "foreignUrl":
							persisted.setForeignUrl(resultColumns[i]);
							break;
						case "androidPackage":
							persisted.setAndroidPackage(resultColumns[i]);
							break;
						case "h5GuideUrl":
							persisted.setH5GuideUrl(resultColumns[i]);
							break;
						case "taskCount":
							persisted.setTaskCount(Integer.parseInt(resultColumns[i]));
							break;
						case "seqShopping":
							persisted.setSeqShopping(Integer.parseInt(resultColumns[i]));
							break;

						case "extras":
							persisted.setExtras(resultColumns[i]);
							break;

						case "forceUpdate":
							persisted.setForceUpdate(Integer.parseInt(resultColumns[i]) == 0 ? false : true);
							break;
						// Stores the category alias that queryForEffective selects as
						// categoryAlias in the generic arg2 slot.
						case "categoryAlias":
							persisted.setArg2(resultColumns[i]);
							break;

					}
				}
				return persisted;
			}
		};
		GenericRawResults<ModuleInfo> effectiveModule = getDao().queryRaw(
				sql
				, rawRowMapper);
		return effectiveModule.getResults();
	}

	public List<ModuleInfo> queryForEffective() throws SQLException {
		// Because the join condition sits in WHERE, modules whose categoryName matches no category
		// row are left out. Rows are ordered by category seq, category name and module sort, all
		// ascending.
		String sql = "SELECT ModuleTable.*, CategoryTable.alias AS categoryAlias , h5GuideUrl ,ModuleTable.summary " +
				"FROM ModuleTable INNER JOIN CategoryTable WHERE ModuleTable.categoryName = CategoryTable.name " +
				"AND ModuleTable.deprecated == 0 AND ModuleTable.hidden == 0 ORDER BY CategoryTable.seq ASC,ModuleTable.categoryName ASC, ModuleTable.sort ASC";
		return handleEffective(sql);
	}

	public List<ModuleInfo> queryForEffectiveByCategory() throws SQLException {
		// The LEFT OUTER JOIN keeps modules that have no category, and displayType is not
		// filtered. handleEffective has no case for the c-prefixed aliases, so the joined values
		// only drive the ORDER BY.
		String sql = "SELECT m.* ," +
				"c.alias AS calias, " +
				"c.icon AS cicon , " +
				"c.name AS cname," +
				"c.seq AS cseq, " +
				"c.summary AS csummary" +
				" FROM ModuleTable m " +
				"LEFT OUTER JOIN CategoryTable c " +
				"ON m.categoryName = c.name" +
				" WHERE hidden = 0 " +
				"AND deprecated = 0 " +
				"ORDER BY cseq DESC, cname DESC, seqShopping ASC";
		return handleEffective(sql);
	}

	public List<ModuleInfo> queryForAutoDownload() throws SQLException {
		QueryBuilder<ModuleInfo, String> qb = getDao().queryBuilder();
		// Hidden modules are included. Results are ordered by seq ascending.
		qb.where().eq("deprecated", false).and().eq("autoDownload", true);
		qb.orderBy("seq", true);
		return qb.query();
	}

	/**
	 * Sets displayType to 2 and seq to the negated current millis modulo 100000000, which Java
	 * keeps negative: 250000123 gives -50000123. Within one 100000000 ms window a later call gets
	 * a smaller seq, so queryForFavorite lists it after earlier favorites.
	 */
	public void addFavorite(ModuleInfo item) throws SQLException {
		UpdateBuilder<ModuleInfo, String> ub = getDao().updateBuilder();
		ub.where().eq("identifier", item.getIdentifier());
		ub.updateColumnValue("displayType", 2);
		ub.updateColumnValue("seq", System.currentTimeMillis() * -1 % 100000000);
		ub.update();
	}

	public void removeFavorite(ModuleInfo item) throws SQLException {
		UpdateBuilder<ModuleInfo, String> ub = getDao().updateBuilder();
		ub.where().eq("identifier", item.getIdentifier());
		// displayType 3 fails the "below 3" filter of both favorite queries, and state is reset to
		// 0 at the same time.
		ub.updateColumnValue("displayType", 3);
		ub.updateColumnValue("state", 0);
		ub.update();
	}

	public List<ModuleInfo> queryForAutoUpdate() throws SQLException {
		QueryBuilder<ModuleInfo, String> qb = getDao().queryBuilder();
		Where<ModuleInfo, String> where = qb.where();
		where.and(where.eq("autoUpdate", true).or().eq("state", 5).or().lt("displayType", 3), where.eq("deprecated", false));
		qb.orderBy("hidden", true);
		qb.orderBy("seq", false);
		return where.query();
	}

	/**
	 * Copies the module's version and buildNo into the stored row's oldVersion and oldBuildNo. Any
	 * exception is logged, not thrown.
	 */
	public void convertVersion(ModuleInfo module) {
		try {
			UpdateBuilder<ModuleInfo, String> builder = getDao().updateBuilder();
			builder.where().eq("identifier", module.getIdentifier());
			builder.updateColumnValue("oldVersion", module.getVersion());
			builder.updateColumnValue("oldBuildNo", module.getBuildNo());
			builder.update();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Writes only taskCount, which insertOrUpdate carries over on later upserts. Any exception is
	 * logged.
	 */
	public void updateBadgeCount(String moduleId, int taskCount) {
		try {
			UpdateBuilder<ModuleInfo, String> builder = getDao().updateBuilder();
			builder.where().eq("identifier", moduleId);
			builder.updateColumnValue("taskCount", taskCount);
			builder.update();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
}
