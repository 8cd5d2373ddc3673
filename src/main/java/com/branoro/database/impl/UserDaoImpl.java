/*
 * Stores and reads organization users in a SQLite table through ORMLite, and keeps an in-memory
 * LRU cache of user objects keyed by uid plus an optional app key. Most single-user and contact
 * reads check the cache first, query the table only for misses and put the rows they find back
 * into the cache. Inserts and updates write the row and then refresh the cache. Deletes remove the
 * cache entry and the uid-named head-image file before deleting rows. Keyword search runs raw SQL
 * that ranks a caller-given set of uids first, and the Context from the constructor reaches the
 * database helper, preferences and head-image folder.
 */
package com.branoro.database.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.core.impl.Organization;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.UserDao;
import com.branoro.database.dao.UserDaoCompat;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class UserDaoImpl implements UserDao, UserDaoCompat {
    private Context mContext;
    private static final String HEAD_IMAGE_CACHE_KEY_PREF = "icon_cache_key_pref";
    /**
     * The first placeholder is a uid list string, and priority is 1 when it contains the row's uid
     * followed by ';'. For example, with "a1;b2;" and uid "b2" the pattern '%b2;%' matches, so b2
     * sorts ahead of all other hits. The next eight placeholders take the keyword as given, so any
     * % wildcards must already be in it. Ties are broken by shorter Chinese name, then shorter
     * English name, then alphabetical cn, en and mail.
     */
    private static final String SEARCH_SQL = "SELECT OrganizationUserTable.*,? LIKE '%'||OrganizationUserTable.uid||';%' AS priority FROM OrganizationUserTable LEFT JOIN ContactUserMapTable ON" +
            " ContactUserMapTable.uid = OrganizationUserTable.uid" +
            " WHERE (OrganizationUserTable.uid LIKE ? OR OrganizationUserTable.py LIKE ? " +
            "OR OrganizationUserTable.cn LIKE ? OR OrganizationUserTable.en LIKE ? " +
            "OR OrganizationUserTable.mobile LIKE ? OR OrganizationUserTable.telephonenumber LIKE ? " +
            "OR OrganizationUserTable.mail LIKE ? OR OrganizationUserTable.contactExtras LIKE ? ) COLLATE NOCASE ORDER BY priority DESC " +
            ",length(OrganizationUserTable.cn) ASC " +
            ",length(OrganizationUserTable.en) ASC " +
            ",OrganizationUserTable.cn ASC " +
            ",OrganizationUserTable.en ASC " +
            ",OrganizationUserTable.mail ASC ";

    /**
     * The preferences are created lazily on first call under a fixed private file name and reused
     * after that.
     */
    public SharedPreferences getKeyPreferences() {
        if (mKeyPreferences == null) {
            mKeyPreferences = mContext.getSharedPreferences(HEAD_IMAGE_CACHE_KEY_PREF, Context.MODE_PRIVATE);
        }
        return mKeyPreferences;
    }

    public UserDaoImpl(Context context) {
        this.mContext = context;
    }


    @Override
    public Dao<OrganizationUser, String> getDao() throws SQLException {
        // The DAO is looked up from the helper on every call rather than held in a field.
        return OrgDatabaseHelper.getHelper(mContext).getDao(OrganizationUser.class);
    }




    /**
     * Returns a live cursor over one department's visible users. A null node or a node with an
     * empty id selects users whose codeDept is "separate", which is the value insertUser writes
     * when its separate flag is set.
     */
    @Override
    public Cursor getDeptUser(OrganizationNode node) throws SQLException {
        QueryBuilder<OrganizationUser, String> qb = getDao().queryBuilder();
        Where<OrganizationUser, String> where = qb.where();
        if (node == null || TextUtils.isEmpty(node.getId())) {
            where.eq("codeDept", "separate");
        } else {
            where.eq("departmentnumber", node.getId());
        }
        where.and().eq("visible", true);
        // Multiplying by 1 makes SQLite compare displayId as a number, so "9" sorts before "10"
        // instead of after it; uid breaks ties.
        qb.orderByRaw("displayId * 1 ASC ");
        qb.orderBy("uid", true);
        PreparedQuery<OrganizationUser> userQuery = qb.prepare();
        // The cursor is taken from the iterator's raw results, and neither is closed here, so the
        // caller owns the cursor and must close it.
        CloseableIterator<OrganizationUser> userCloseableIterator = getDao().iterator(userQuery);
        return ((AndroidDatabaseResults) userCloseableIterator.getRawResults()).getRawCursor();
    }

    /**
     * Unlike getDeptUser, this matches codeDept by prefix, so it returns the node's own users and
     * those of every department whose code begins with the node's code.
     */
    @Override
    public Cursor getDeptAllUser(@NonNull OrganizationNode node) throws SQLException {
        //codeDept dept.code
        QueryBuilder<OrganizationUser, String> qb = getDao().queryBuilder();
        Where<OrganizationUser, String> where = qb.where();
        where.like("codeDept", node.getCode() + "%");
        where.and().eq("visible", true);
        qb.orderByRaw("displayId * 1 ASC ");
        qb.orderBy("uid", true);
        PreparedQuery<OrganizationUser> userQuery = qb.prepare();
        CloseableIterator<OrganizationUser> userCloseableIterator = getDao().iterator(userQuery);
        return ((AndroidDatabaseResults) userCloseableIterator.getRawResults()).getRawCursor();
    }

    /**
     * Returns null for nodes that are not of type DEPART; otherwise it parses the cursor from
     * getDeptUser into a list.
     */
    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException {
        List<OrganizationUser> list = null;
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            Cursor cursor = getDeptUser(node);
            list = CursorUtils.parseAsList(cursor);
        }
        return list;
    }

    /**
     * Same as queryDepartmentUsers but uses the prefix match of getDeptAllUser; non-DEPART nodes
     * give null.
     */
    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode node) throws SQLException {
        List<OrganizationUser> list = null;
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            Cursor cursor = getDeptAllUser(node);
            list = CursorUtils.parseAsList(cursor);
        }
        return list;
    }

    @Override
    public long queryDepartmentUserCount(OrganizationNode node) throws SQLException {
        // Nodes that are not DEPART return this starting value of 1 without querying.
        long count = 1;
        if (node.getType() == OrganizationNode.NodeType.DEPART) {
            QueryBuilder<OrganizationUser, String> qb = getDao().queryBuilder();
            Where<OrganizationUser, String> where = qb.where();
            where.like("codeDept", node.getCode() + "%");
            where.and().eq("visible", true);
            count = qb.countOf();
        }
        return count;
    }

    @Override
    @Nullable
    public List<OrganizationUser> searchUserByUid(@NonNull String... uids) throws SQLException {
        // An empty or null argument gives null rather than an empty list.
        if (uids == null || uids.length == 0) {
            return null;
        }
        // Cached users come first in the result, followed by rows from the table in query order.
        // Uids found nowhere are simply absent.
        List<OrganizationUser> list = new ArrayList<>(uids.length);
        // Copied into an ArrayList because the list from Arrays.asList cannot remove elements, and
        // the loop below removes uids that the cache already answered.
        List<String> uidList = new ArrayList<>(Arrays.asList(uids));
        for (Iterator<String> it = uidList.iterator(); it.hasNext(); ) {
            String uid = it.next();
            // The cache is looked up by bare uid, so only entries stored without an app key are
            // found here.
            OrganizationUser user = getCacheUser(uid);
            if (user != null) {
                list.add(user);
                it.remove();
            }
        }
        if (uidList.size() > 0) {
            QueryBuilder<OrganizationUser, String> qb = getDao().queryBuilder();
            // Grouping by uid keeps one row per uid even when the same uid exists under several
            // app keys or departments.
            qb.groupBy("uid");
            Where<OrganizationUser, String> where = qb.where();
            where.in("uid", uidList.toArray());
            List<OrganizationUser> tmpQuaryList = qb.query();
            if (tmpQuaryList != null) {
                list.addAll(tmpQuaryList);
                // Every user in the result, including those that came from the cache, is stored
                // again under its bare uid.
                for (OrganizationUser user : list) {
                    cache.put(user.getUid(), user);
                }
            }
        }
        return list;
    }

    @Override
    @Nullable
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appKey) {
        return searchUserByUid(uid, appKey, null, null);
    }

    @Override
    @Nullable
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appKey, @Nullable String appkey, @Nullable OrgRequestHeaderBuilder originHeader) {
        OrganizationUser item = null;
        if(!TextUtils.isEmpty(uid)) {
            try {
                item = getCacheUser(uid, appKey);
                if (item != null) {
                    //检查原始对象是否有效
                    if (originHeader != null && !TextUtils.equals(item.getLastQueryHeader(), originHeader.toString())) {
                        if (originHeader.compareLength(item) >= 0) {
                            //覆盖检测最初用于查询的头部数据
                            item = null;
                        }
                    }
                    //检查获取的对象是否有效
                    if(item != null) {
                        // A cached copy from another department than the one asked for is also
                        // dropped.
                        if (!TextUtils.isEmpty(appkey) && !TextUtils.equals(appkey, item.getDepartmentnumber())) {
                            item = null;
                        }
                    }

                }
                if (item == null) {
                    QueryBuilder<OrganizationUser, String> qb = getDao().queryBuilder();
                    Where<OrganizationUser, String> where = qb.where();
                    where.eq("uid", uid);
                    if (!TextUtils.isEmpty(appkey)) {
                        where.and().eq("departmentnumber", appkey);
                    }
                    if(!TextUtils.isEmpty(appKey)){
                        where.and().eq("appkey",appKey);
                    }
                    // Only the first matching row is used; when uid matches several rows and no
                    // filter narrows it, which one comes first is left to the database.
                    item = qb.queryForFirst();
                    if (item != null) {
                        // The row is cached under uid plus appKey only, so a later call with the
                        // same appKey but another department still hits the cache and is then
                        // filtered by the check above.
                        cacheUser(item, uid, appKey);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                item = null;
            }
        }
        return item;
    }


    @Override
    @Nullable
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String appKey, @Nullable OrgRequestHeaderBuilder originHeader) {
        return searchUserByUid(uid, appKey, null, originHeader);
    }

    @Override
    @Nullable
    public String[] queryNamesForIds(String... uids) throws SQLException {
        // Only the cn column is selected, with one row per uid.
        QueryBuilder<OrganizationUser, String> builder = getDao().queryBuilder().groupBy("uid");
        Where where = builder.selectColumns("cn").where();
        // Names come out in result order, and uids with no row add nothing, so positions in the
        // returned array need not line up with the input uids. An empty result gives null.
        List<OrganizationUser> list = where.in("uid", (Object[]) uids).query();
        String[] array = null;
        int n = 0;
        if (list != null && (n = list.size()) > 0) {
            array = new String[n];
            for (int i = 0; i < n; i++) {
                OrganizationUser user = list.get(i);
                array[i] = user.getCn();
            }
        }
        return array;
    }


    /**
     * 通过关键字查询 姓名 邮箱 手机号 座机号
     */
    @Override
    @NonNull
    public List<OrganizationUser> queryListByKeyword(String keyword, String existsUids, long limit, long offset) throws SQLException {
        Cursor cursor = null;
        List<OrganizationUser> userList = new ArrayList<OrganizationUser>();
        try {
            // LIMIT and OFFSET are bound as the last two placeholders after the uid list string
            // and the eight keyword copies. Any error is logged and whatever rows were already
            // parsed are returned, so the result is never null.
            cursor = OrgDatabaseHelper.getHelper(mContext).getWritableDatabase().rawQuery(SEARCH_SQL + "LIMIT ? OFFSET ?", new String[]{existsUids, keyword, keyword, keyword, keyword,
                    keyword, keyword, keyword, keyword, String.valueOf(limit), String.valueOf(offset)}
            );
            // An empty result leaves moveToFirst false and the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrganizationUser user = CursorUtils.parseAsUser(cursor);
                    userList.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // The cursor is closed in every case, because each row has already been copied into a
            // user object.
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    @Override
    public List<OrganizationUser> queryListByKeyword(String keyword, String existsUids) throws SQLException {
        // Passes limit 1 and offset 0, so at most one matching user is returned.
        return queryListByKeyword(keyword, existsUids, 1, 0);
    }

    /**
     * 通过关键字查询 姓名 邮箱 手机号 座机号
     */
    @Override
    @Nullable
    public Cursor queryByKeyword(String keyword, String existsUids) throws SQLException {
        // Same ranked search without paging; the caller owns the returned cursor and must close
        // it.
        return OrgDatabaseHelper.getHelper(mContext).getWritableDatabase().rawQuery(SEARCH_SQL, new String[]{existsUids, keyword, keyword, keyword, keyword,
                keyword, keyword, keyword, keyword}
        );
    }

    /**
     * 搜索联系人
     */
    @Override
    public List<OrganizationUser> searchUserByName(String name) {
        QueryBuilder<OrganizationUser, String> queryBuilder = null;
        try {
            queryBuilder = getDao().queryBuilder();
            // The name is wrapped in % on both sides, so it matches anywhere in the Chinese name
            // or the uid.
            queryBuilder.where().like("cn", "%" + name + "%").or().like("uid", "%" + name + "%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed query is printed and gives an empty list, never null.
        return new ArrayList<>();
    }


    /**
     * LruCache counts entries here, so at most 1024 users are kept and the least recently used is
     * evicted first. Keys are uid plus a non-empty app key, or the bare uid.
     */
    private LruCache<String, OrganizationUser> cache = new LruCache<>(1024);
    private SharedPreferences mKeyPreferences;


    @Override
    public void clearCache() {
        // Empties the in-memory cache only; the table is not touched.
        cache.evictAll();
    }


    @Override
    public int deleteAll() throws SQLException {
        // Removes every row of the user table; cache entries stay until clearCache is called.
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        return deleteBuilder.delete();
    }

    @Override
    public int deleteUser(String uid, String departmentnumber) throws SQLException {
        // Cache entries are keyed by uid plus appkey, so the entry of each matching row is removed.
        List<OrganizationUser> users = getDao().queryBuilder().where().eq("uid", uid).and().eq("departmentnumber", departmentnumber).query();
        // The cache key passed is uid plus each row's app key, which matches what getCacheKey
        // builds.
        for (OrganizationUser user : users) {
            deleteCacheUser(uid, user.getAppkey());
        }
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("uid", uid).and().eq("departmentnumber", departmentnumber);
        return deleteBuilder.delete();
    }

    @Override
    public int deleteUser(OrganizationUser user) throws SQLException {
        //清理缓存
        deleteCacheUser(user.getUid(), user.getAppkey());
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("uid", user.getUid()).and().eq("departmentnumber", user.getDepartmentnumber()).and().eq("appkey", user.getAppkey());
        return deleteBuilder.delete();
    }

    @Override
    public int deleteUsersByDepartment(String departmentnumber) throws SQLException {
        DeleteBuilder<OrganizationUser, String> deleteBuilder = getDao().deleteBuilder();
        // Only the table rows are removed; cached users of that department stay in the cache.
        deleteBuilder.where().eq("departmentnumber", departmentnumber);
        //TODO 清理缓存
        return deleteBuilder.delete();
    }

    @Override
    public int insertUser(PbOrganizationUser.User user, boolean separate) throws SQLException {
        //TODO cache怎么搞
        int retCode = getDao().executeRaw("REPLACE INTO \"main\".\"OrganizationUserTable\" (\"cn\", \"companyname\", \"companynumber\", \"departmentname\", \"departmentnumber\", \"displayId\", \"employeenumber\", \"empstatus\", \"gender\", \"mail\", \"manager\", \"mobile\", \"modifytimestamp\", \"position\", \"positionname\", \"positiontype\", \"py\", \"rank\", \"telephonenumber\", \"uid\", \"contactExtras\", \"extras\", \"codeDept\", \"appkey\", \"en\", \"departmentnameEn\", \"positionnameEn\", \"photo\", \"signature\", \"lastQueryHeader\", \"positionIdx\", \"visible\",\"remarks\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                user.getCn(),
                user.getCompanyname(),
                user.getCompanynumber(),
                user.getDepartmentname(),
                user.getDepartmentnumber(),
                String.valueOf(user.getDisplayId()),
                user.getEmployeenumber(),
                user.getEmpstatus(),
                user.getGender(),
                user.getMail(),
                user.getManager(),
                user.getMobile(),
                user.getModifytimestamp(),
                user.getPosition(),
                user.getPositionname(),
                user.getPositiontype(),
                user.getPy(),
                user.getRank(),
                user.getTelephonenumber(),
                user.getUid(),
                user.getContactExtras(),
                user.getExtras(),
                separate ? "separate" : user.getCodeDept(),
                user.getToAppKey(),
                user.getEn(),
                user.getDepartmentnameEn(),
                user.getPositionnameEn(),
                user.getPhoto(),
                null,
                null,
                String.valueOf(user.getPositionIdx()),
                "0",
                ""
        );
        return retCode;
    }

    @Override
    public OrganizationUser queryForId(@NonNull String uid) {
        // Looks up by uid alone, so the bare-uid cache key is used.
        return searchUserByUid(uid, null);
    }

    @Override
    public OrganizationUser queryForId(@NonNull String uid, @Nullable String appKey) {
        return searchUserByUid(uid, appKey);
    }

    @Override
    public int insertUser(OrganizationUser user) throws SQLException {
        //TODO: cache这里不好处理, 因为没法区分HEADER_MAX 不管用不用, 先取部分用户数据缓存
        int ret = getDao().executeRaw("REPLACE INTO \"main\".\"OrganizationUserTable\" (\"cn\", \"companyname\", \"companynumber\", \"departmentname\", \"departmentnumber\", \"displayId\", \"employeenumber\", \"empstatus\", \"gender\", \"mail\", \"manager\", \"mobile\", \"modifytimestamp\", \"position\", \"positionname\", \"positiontype\", \"py\", \"rank\", \"telephonenumber\", \"uid\", \"contactExtras\", \"extras\", \"codeDept\", \"appkey\", \"en\", \"departmentnameEn\", \"positionnameEn\", \"photo\", \"signature\", \"lastQueryHeader\", \"positionIdx\", \"visible\",\"remarks\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                user.getCn(),
                user.getCompanyname(),
                user.getCompanynumber(),
                user.getDepartmentname(),
                user.getDepartmentnumber(),
                user.getDisplayId(),
                user.getEmployeenumber(),
                user.getEmpstatus(),
                user.getGender(),
                user.getMail(),
                user.getManager(),
                user.getMobile(),
                user.getModifytimestamp(),
                user.getPosition(),
                user.getPositionname(),
                user.getPositiontype(),
                user.getPy(),
                user.getRank(),
                user.getTelephonenumber(),
                user.getUid(),
                user.getContactExtras(),
                user.getExtras(),
                user.getCodeDept(),
                user.getAppkey(),
                user.getEn(),
                user.getDepartmentnameEn(),
                user.getPositionNameEn(),
                user.getPhoto(),
                user.getSignature(),
                user.getLastQueryHeader(),
                String.valueOf(user.getPositionIdx()),
                user.isVisible() ? "1" : "0",
                user.getRemarks()
        );
        // The cache is only touched when the statement reports a changed row.
        if (ret > 0) {
            //添加对象缓存
            cacheUser(user);
        }
        return ret;
    }

    @Override
    public int insertUser(@NonNull List<OrganizationUser> users) throws SQLException {
        // The sum of row counts reported by each single insert.
        int count = 0;
        for (OrganizationUser it : users) {
            count += insertUser(it);
        }
        return count;
    }

    @Override
    public int updateUser(OrganizationUser user) throws SQLException {
        UpdateBuilder<OrganizationUser, String> ub = getDao().updateBuilder();
        // The flag is true when the user's header differs from the max header. In that case null
        // or empty values are skipped so that a partial record does not blank out stored columns;
        // with the max header every column is written, nulls included.
        boolean isFullHeader = !TextUtils.equals(user.getLastQueryHeader(), OrgRequestHeaderBuilder.max().toString());
        Where where = ub.where();
        where.eq("uid", user.getUid());
        where.and().eq("appkey", user.getAppkey());
        where.and().eq("departmentnumber", user.getDepartmentnumber());
        // Columns passed false are always written, even when null or empty.
        filterColumnUpdate(ub, "cn", user.getCn(), false);
        filterColumnUpdate(ub, "companyname", user.getCompanyname(), isFullHeader);
        filterColumnUpdate(ub, "companynumber", user.getCompanynumber(), isFullHeader);
        filterColumnUpdate(ub, "departmentname", user.getDepartmentname(), isFullHeader);
        filterColumnUpdate(ub, "displayId", user.getDisplayId(), false);
        filterColumnUpdate(ub, "employeenumber", user.getEmployeenumber(), isFullHeader);
        filterColumnUpdate(ub, "empstatus", user.getEmpstatus(), isFullHeader);
        filterColumnUpdate(ub, "gender", user.getGender(), isFullHeader);
        filterColumnUpdate(ub, "mail", user.getMail(), isFullHeader);
        filterColumnUpdate(ub, "manager", user.getManager(), isFullHeader);
        filterColumnUpdate(ub, "mobile", user.getMobile(), isFullHeader);
        filterColumnUpdate(ub, "modifytimestamp", user.getModifytimestamp(), false);
        filterColumnUpdate(ub, "position", user.getPosition(), isFullHeader);
        filterColumnUpdate(ub, "positionname", user.getPositionname(), isFullHeader);
        filterColumnUpdate(ub, "positiontype", user.getPositiontype(), isFullHeader);
        filterColumnUpdate(ub, "py", user.getPy(), isFullHeader);
        filterColumnUpdate(ub, "rank", user.getRank(), isFullHeader);
        filterColumnUpdate(ub, "telephonenumber", user.getTelephonenumber(), isFullHeader);
        filterColumnUpdate(ub, "uid", user.getUid(), false);
        filterColumnUpdate(ub, "contactExtras", user.getContactExtras(), isFullHeader);
        filterColumnUpdate(ub, "extras", user.getExtras(), isFullHeader);
        filterColumnUpdate(ub, "codeDept", user.getCodeDept(), isFullHeader);
        filterColumnUpdate(ub, "appkey", user.getAppkey(), false);
        filterColumnUpdate(ub, "en", user.getEn(), false);
        filterColumnUpdate(ub, "departmentnameEn", user.getDepartmentnameEn(), isFullHeader);
        filterColumnUpdate(ub, "positionnameEn", user.getPositionNameEn(), isFullHeader);
        filterColumnUpdate(ub, "photo", user.getPhoto(), false);
        filterColumnUpdate(ub, "positionnameEn", user.getPositionNameEn(), isFullHeader);
        filterColumnUpdate(ub, "signature", user.getSignature(), isFullHeader);
        filterColumnUpdate(ub, "lastQueryHeader", user.getLastQueryHeader(), false);
        filterColumnUpdate(ub, "visible", user.isVisible(), isFullHeader);
        filterColumnUpdate(ub, "remarks", user.getRemarks(), isFullHeader);
        // Returns the number of rows changed; 0 means no row matched the three keys.
        int ret = ub.update();
        if (ret > 0) {
            //添加对象缓存
            cacheUser(user);
        }
        return ret;
    }

    /**
     * Builds the cache key by appending each non-empty extra part to the first one. For example
     * "u1" with "app" gives "u1app", while "u1" with null or "" gives "u1".
     */
    private String getCacheKey(String key, String... keys) {

        StringBuilder sb = new StringBuilder(key);
        if (keys != null) {
            for (String it : keys) {
                if (!TextUtils.isEmpty(it)) {
                    sb.append(it);
                }
            }
        }
        return sb.toString();
    }

    @Nullable
    private OrganizationUser getCacheUser(String key, String... keys) {
        String cacheKey = getCacheKey(key, keys);
        return cache.get(cacheKey);
    }

    /**
     * When no copy is cached the user is stored directly. Otherwise a missing or empty displayId
     * counts as "9999". With the max header, the new user replaces the old one when its displayId
     * is not greater, so new "3" against old "5" replaces and new "7" keeps the old copy. With any
     * other header, the new header string must also be longer than the old one.
     */
    private void cacheUser(OrganizationUser user) {
        String key = getCacheKey(user.getUid(), user.getAppkey());
        OrganizationUser oldUser = cache.get(key);
        if (oldUser == null) {
            cache.put(key, user);
        } else {
            //缓存仍然按 HEADER_MAX 优先, 比较长度, 较短则按比较 DISPLAY ID
            try {
                String newStartIndex = !TextUtils.isEmpty(user.getDisplayId()) ? user.getDisplayId() : "9999";
                String oldEndIndex = !TextUtils.isEmpty(oldUser.getDisplayId()) ? oldUser.getDisplayId() : "9999";
                if (user.getLastQueryHeader().equals(OrgRequestHeaderBuilder.max().toString())) {
                    if (Integer.parseInt(newStartIndex) <= Integer.parseInt(oldEndIndex)) {
                        cache.put(key, user);
                    }
                } else {
                    if (user.getLastQueryHeader().length() > oldUser.getLastQueryHeader().length() &&
                            Integer.parseInt(newStartIndex) <= Integer.parseInt(oldEndIndex)) {
                        cache.put(key, user);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Unlike the single-argument overload, this stores the user unconditionally and overwrites any
     * entry under the same key.
     */
    private void cacheUser(OrganizationUser user, String key, String... args) {
        String cacheKey = getCacheKey(key, args);
        cache.put(cacheKey, user);
    }

    /**
     * Builds the same key as getCacheKey, then also deletes the cached head-image file named after
     * the bare uid.
     */
    private void deleteCacheUser(String uid, String... key) {
        StringBuilder cacheKey = new StringBuilder(uid);
        if (key != null) {
            for (String o : key) {
                if (!TextUtils.isEmpty(o)) {
                    cacheKey.append(o);
                }
            }

        }
        cache.remove(cacheKey.toString());
        File file = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), uid);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * With the flag false, or with a non-empty value, the column is set. Values are bound through
     * SelectArg rather than placed into the SQL text.
     */
    private void filterColumnUpdate(UpdateBuilder<OrganizationUser, String> ub, String column, Object value, boolean isFullHeader) throws SQLException {
        if (isFullHeader) {
            // Any object whose toString is empty counts as empty, not only strings.
            if (value == null || TextUtils.isEmpty(value.toString())) {
                return;
            }
        }
        ub.updateColumnValue(column, new SelectArg(value));
    }

    @Override
    public int updateOrInsertUser(@NonNull OrganizationUser user) throws SQLException {
        // A user marked removed is deleted from the cache and the table; the row count of that
        // delete is returned.
        if (user.isRemoved()) {
            deleteCacheUser(user.getUid(), user.getAppkey());
            return deleteUser(user);
        } else {
            int ret = updateUser(user);
            // When the update finds no matching row, the user is written with REPLACE INTO through
            // insertUser.
            if (updateUser(user) == 0) {
                return insertUser(user);
            }
            return ret;
        }
    }

    /**
     * Reads the first row for the uid in any app key or department. A missing row or a timestamp
     * that is not a whole number gives 0.
     */
    @Override
    public long queryTimeStamp(String uid) throws SQLException {
        QueryBuilder<OrganizationUser, String> queryBuilder = getDao().queryBuilder();
        Where<OrganizationUser, String> where = queryBuilder.where();
        where.eq("uid", uid);
        OrganizationUser user = queryBuilder.queryForFirst();
        long timeStamp = 0;
        if (user != null) {
            try {
                timeStamp = Long.parseLong(user.getModifytimestamp());
            } catch (NumberFormatException e) {

            }
        }
        return timeStamp;
    }

    @Override
    public List<OrganizationUser> queryContactUsers(int mapType, String mapKey) throws SQLException {
        // Contact mappings are loaded by type only; the method returns null when there are none.
        List<ContactUserMap> maps = OrgDaoFactory.getContactUserMapDao(mContext).query(mapType);
        List<OrganizationUser> list;
        if (maps != null && maps.size() > 0) {
            List<String> queryuidList = new ArrayList<>(maps.size());
            List<OrganizationUser> quaryfinishList = new ArrayList<>();
            for (ContactUserMap map : maps) {
                // Cache hits are keyed by uid plus the mapping's app key.
                OrganizationUser user = getCacheUser(map.getUid(), map.getAppKey());
                if (user == null) {
                    queryuidList.add(map.getUid());
                } else {
                    quaryfinishList.add(user);
                }
            }
            List<OrganizationUser> tmpQuaryList = null;
            if (queryuidList.size() > 0) {
                QueryBuilder<OrganizationUser, String> builder = getDao().queryBuilder();
                // Grouping by uid and app key yields one row per pair, so a uid that exists under
                // two app keys comes back twice.
                builder.groupBy("uid").groupBy("appkey");
                Where where = builder.where();
                where.in("uid", queryuidList.toArray());
                tmpQuaryList = where.query();
            }
            // When every mapping was answered from the cache no query runs, and the filtering
            // below is skipped.
            if (tmpQuaryList != null) {
                quaryfinishList.addAll(tmpQuaryList);
                // For each mapping, every user in the list is cached under uid plus app key, and
                // rows whose uid matches but whose uid and app key pair appears in no mapping are
                // removed. For example, mappings (u1, A) keep the u1/A row and drop a u1/B row.
                for (ContactUserMap map : maps) {
                    for (Iterator<OrganizationUser> itor = quaryfinishList.iterator(); itor.hasNext(); ) {
                        OrganizationUser user = itor.next();
                        cacheUser(user, user.getUid(), user.getAppkey());
                        // 判断是否为直接联系人
                        if (TextUtils.equals(map.getUid(), user.getUid()) && !isDirectContact(maps, user)) {
                            itor.remove();
                        }
                    }
                }
            }
            list = quaryfinishList;
        } else {
            list = null;
        }
        return list;
    }

    /**
     * True when some mapping has both the same uid and the same app key as the user.
     */
    private boolean isDirectContact(List<ContactUserMap> maps, OrganizationUser user) {
        for (ContactUserMap map : maps) {
            if (TextUtils.equals(map.getUid(), user.getUid()) && TextUtils.equals(map.getAppKey(), user.getAppkey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int updateUserPhoto(String uid, String appkey, String photoKey) throws SQLException {
        // The cached object is changed in place, so its uid-plus-appkey entry already sees the new
        // photo; the object is also stored under the bare uid key.
        OrganizationUser user = getCacheUser(uid, appkey);
        if (user != null) {
            user.setPhoto(photoKey);
            cacheUser(user, uid);
        }

        UpdateBuilder<OrganizationUser, String> builder = getDao().updateBuilder();
        Where<OrganizationUser, String> w = builder.where();
        // Only the row for this uid and app key is updated, in any department.
        w = w.eq("uid", uid).and().eq("appkey", appkey);
        builder.updateColumnValue("photo", new SelectArg(photoKey));
        int ret = builder.update();
        // Both head-image files for the uid, the plain name and the one prefixed with "_", are
        // deleted whether or not the update matched a row.
        File f = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), uid);
        File f1 = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), "_" + uid);
        if (f.exists()) {
            f.delete();
        }
        if (f1.exists()) {
            f1.delete();
        }
        return ret;
    }

    @Override
    public int updateUserSignature(String uid, String appkey, String signature) throws SQLException {
        OrganizationUser user = getCacheUser(uid, appkey);
        // The cached object is changed in place, so later cache hits see the new signature without
        // a new put.
        if (user != null) {
            user.setSignature(signature);
        }
        UpdateBuilder<OrganizationUser, String> builder = getDao().updateBuilder();
        Where<OrganizationUser, String> w = builder.where();
        w = w.eq("uid", uid).and().eq("appkey", appkey);
        builder.updateColumnValue("signature", new SelectArg(signature));
        return builder.update();
    }

    @Nullable
    @Override
    public OrganizationUser getUserFromCache(@NonNull String uid, String appkey) {
        // Reads the cache only and never queries the table, so a miss returns null even when the
        // row exists.
        return getCacheUser(uid, appkey);
    }


    @Nullable
    @Override
    public List<OrganizationUser> getUserByDeptCode(String... departmentCodes) throws SQLException {
        QueryBuilder<OrganizationUser, String> builder = getDao().queryBuilder();
        Where<OrganizationUser, String> where = builder.where();
        // Each code is used as a LIKE pattern as given, with no wildcard added, and the clauses
        // are joined with OR.
        for (int i = 0; i < departmentCodes.length; i++) {
            where.like("codeDept", departmentCodes[i]);
            if (i < departmentCodes.length - 1) {
                where.or();
            }
        }
        return builder.query();
    }


    /**
     * Builds user objects from raw string rows by matching each column name to a setter. Columns
     * that are not listed are ignored.
     */
    private RawRowMapper<OrganizationUser> getOrgUserRawRowMapper() {
        return new RawRowMapper<OrganizationUser>() {
            @Override
            public OrganizationUser mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                OrganizationUser user = new OrganizationUser();
                String column;
                for (int i = 0; i < columnNames.length; i++) {
                    column = columnNames[i];
                    switch (column) {
                        case "cn":
                            user.setCn(resultColumns[i]);
                            break;
                        case "companyname":
                            user.setCompanyname(resultColumns[i]);
                            break;
                        case "companynumber":
                            user.setCompanynumber(resultColumns[i]);
                            break;
                        case "departmentname":
                            user.setDepartmentname(resultColumns[i]);
                            break;
                        case "departmentnumber":
                            user.setDepartmentnumber(resultColumns[i]);
                            break;
                        case "displayId":
                            user.setDisplayId(resultColumns[i]);
                            break;
                        case "employeenumber":
                            user.setEmployeenumber(resultColumns[i]);
                            break;
                        case "empstatus":
                            user.setEmpstatus(resultColumns[i]);
                            break;
                        case "gender":
                            user.setGender(resultColumns[i]);
                            break;
                        case "mail":
                            user.setMail(resultColumns[i]);
                            break;
                        case "manager":
                            user.setManager(resultColumns[i]);
                            break;
                        case "mobile":
                            user.setMobile(resultColumns[i]);
                            break;
                        case "modifytimestamp":
                            user.setModifytimestamp(resultColumns[i]);
                            break;
                        case "position":
                            user.setPosition(resultColumns[i]);
                            break;
                        case "positionname":
                            user.setPositionname(resultColumns[i]);
                            break;
                        case "positiontype":
                            user.setPositiontype(resultColumns[i]);
                            break;
                        case "py":
                            user.setPy(resultColumns[i]);
                            break;
                        case "rank":
                            user.setRank(resultColumns[i]);
                            break;
                        case "telephonenumber":
                            user.setTelephonenumber(resultColumns[i]);
                            break;
                        case "uid":
                            user.setUid(resultColumns[i]);
                            break;
                        case "contactExtras":
                            user.setContactExtras(resultColumns[i]);
                            break;
                        case "extras":
                            user.setExtras(resultColumns[i]);
                            break;
                        case "codeDept":
                            user.setExtras(resultColumns[i]);
                            break;
                        case "visible":
                            // Only the string "1" counts as visible, matching how insertUser
                            // writes this column.
                            user.setVisible(TextUtils.equals("1", resultColumns[i]));
                            break;
                        case "appkey":
                            user.setAppkey(resultColumns[i]);
                            break;
                        case "en":
                            user.setEn(resultColumns[i]);
                            break;
                        case "departmentnameEn":
                            user.setDepartmentnameEn(resultColumns[i]);
                            break;
                        case "positionnameEn":
                            user.setPositionNameEn(resultColumns[i]);
                            break;
                        case "photo":
                            user.setPhoto(resultColumns[i]);
                            break;
                    }
                }
                return user;
            }
        };
    }


}
