/*
 * Stores and queries OrganizationDepart rows and walks the department tree. The ancestors of a
 * user's department are followed through parentId. The children of a node, or the roots (isRoot
 * "1") when no node is given, are filtered to visible rows and sorted numerically by displayId.
 * They are returned as raw Android cursors and merged with the user cursor from the UserDao
 * obtained through OrgDaoFactory; CursorUtils turns those cursors into node lists. Writes use raw
 * REPLACE and UPDATE statements so that fields from protobuf or model objects map to fixed
 * columns. Separate columns record the modify, user-query and department-query timestamps for each
 * department.
 */
package com.branoro.database.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.DepartmentDaoCompat;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对部门的操作
 */

public final class DepartmentDaoImpl implements DepartmentDao, DepartmentDaoCompat {
    private Context mContext;

    public DepartmentDaoImpl(Context context) {
        mContext = context;
    }

    @Override
    public Dao<OrganizationDepart, String> getDao() throws SQLException {
        return OrgDatabaseHelper.getHelper(mContext).getDao(OrganizationDepart.class);
    }

    @Override
    public int updateDepartmentTimestamp(String departmentNumber, String modifytimestamp)
            throws SQLException {
        // Returns the number of rows changed, which is 0 when no department has that number. The
        // timestamp is stored as text, and queryTimeStamp parses it back.
        UpdateBuilder<OrganizationDepart, String> builder = getDao().updateBuilder();
        builder.where().eq("departmentNumber", departmentNumber);
        builder.updateColumnValue("modifytimestamp", modifytimestamp);
        return builder.update();
    }

    @Override
    public long updateQueryUserTimestamp(@NonNull String departmentNumber, long currentTimeMillis) throws SQLException {
        // The row count from update is an int and is widened to the long return type.
        UpdateBuilder<OrganizationDepart, String> builder = getDao().updateBuilder();
        builder.where().eq("departmentNumber", departmentNumber);
        builder.updateColumnValue("queryUserTimestamp", currentTimeMillis);

        return builder.update();
    }

    @Override
    public int updateQueryDeptTimestamp(@NonNull String departmentNumber, long currentTimeMillis) throws SQLException {
        UpdateBuilder<OrganizationDepart, String> builder = getDao().updateBuilder();
        builder.where().eq("departmentNumber", departmentNumber);
        builder.updateColumnValue("queryDeptTimestamp", currentTimeMillis);

        return builder.update();
    }

    @Override
    public List<OrganizationDepart> queryUserDepartTree(OrganizationUser user) throws SQLException {
        // The recursive walk collects the departments from the user's own one up to the topmost
        // visible ancestor. Reversing puts the root first: for user in C, parent B, parent A, the
        // walk gives [C, B, A] and the method returns [A, B, C].
        List<OrganizationDepart> departments = queryDepartByNumber(
                new ArrayList<OrganizationDepart>(), user.getDepartmentnumber());
        Collections.reverse(departments);
        return departments;
    }

    @Override
    public long getDeptUserCount(String code) throws SQLException {
        // Counts users rather than departments, using the user table through UserDao. The prefix
        // match on codeDept covers the department and all its descendants: code "01" matches "01",
        // "0101" and "010203".
        Dao<OrganizationUser, String> dao = OrgDaoFactory.getUserDao(mContext).getDao();
        QueryBuilder<OrganizationUser, String> builder = dao.queryBuilder();
        Where<OrganizationUser, String> where = builder.where();
        where.like("codeDept", code + "%");
        return builder.countOf();
    }

    @Override
    public long getDeptUserCountByDeptNumber(String deptId) throws SQLException {
        QueryBuilder<OrganizationDepart, String> builder = getDao().queryBuilder();
        builder.where().eq("departmentNumber", deptId);
        OrganizationDepart depart = builder.queryForFirst();
        // Reads the stored empCount rather than counting users, and gives 0 when no department has
        // this number.
        return depart == null ? 0 : depart.getEmpCount();
    }

    @Override
    public long getChildDeptCount(String code) throws SQLException {
        QueryBuilder<OrganizationDepart, String> builder = getDao().queryBuilder();
        Where<OrganizationDepart, String> where = builder.where();
        where.like("code", code + "%");
        // The prefix match also counts the department itself, so one is subtracted. For code "01"
        // with rows 01, 0101 and 0102 the result is 3 - 1 = 2. Math.max keeps the result at 0 when
        // no row matches.
        return Math.max(0, builder.countOf() - 1);
    }

    /**
     * 根据部门编号查询所有父部门，沿着部门的父部门ID查询
     */
    private List<OrganizationDepart> queryDepartByNumber(List<OrganizationDepart> list, String departmentNumber) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        // Only visible departments are found, so an invisible one ends the chain there along with
        // everything above it. Recursion depth equals the chain length.
        OrganizationDepart department = dao.queryBuilder()
                .where()
                .eq("departmentNumber", departmentNumber)
                .and()
                .eq("visible", true)
                .queryForFirst();
        if (department != null) {
            list.add(department);
            // An empty or null parentId marks the top of the chain.
            if (!TextUtils.isEmpty(department.getParentId())) {
                return queryDepartByNumber(list, department.getParentId());
            }
        }
        return list;
    }

    @Override
    public List<OrganizationDepart> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public Cursor queryForAllByCursor() throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        QueryBuilder<OrganizationDepart, String> builder = dao.queryBuilder();
        // The iterator's raw results are cast to AndroidDatabaseResults to reach the underlying
        // SQLite Cursor. The cursor is returned open, so closing it is the caller's job.
        AndroidDatabaseResults results = (AndroidDatabaseResults) dao
                .iterator(builder.prepare())
                .getRawResults();
        return results.getRawCursor();
    }

    @Override
    public List<OrganizationNode> getRoot(OrganizationNode parentNode) throws SQLException {
        Cursor cursor = getRootByCursor();
        return CursorUtils.parseAsList(cursor, parentNode);
    }

    @Override
    public Cursor getRootByCursor() throws SQLException {
        // A null parent selects the root departments.
        Cursor departCursor = queryChildrenDepartByCursor(null);
        Cursor userCursor = OrgDaoFactory.getUserDao(mContext).getDeptUser(null);
        // The user cursor is passed before the department cursor, in the same order as
        // queryChildrenForIdByCursor.
        return CursorUtils.merge(userCursor, departCursor);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends OrganizationNode> T queryForId(String departmentNumber) throws SQLException {
        // The caller chooses T, and the cast is unchecked, so a wrong T fails with
        // ClassCastException where the caller uses the result. The result is null when no row has
        // this id.
        return (T) getDao().queryForId(departmentNumber);
    }

    @Override
    public <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode node) throws SQLException {
        return CursorUtils.parseAsList(queryChildrenDepartByCursor(node), node);
    }

    @Override
    public List<OrganizationDepart> queryChildrenDepart2(OrganizationNode node) throws SQLException {
        return CursorUtils.parseAsList(queryChildrenDepartByCursor(node));
    }

    @Override
    public Cursor queryChildrenDepartByCursor(OrganizationNode parentNode) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        QueryBuilder<OrganizationDepart, String> builder = dao.queryBuilder();
        Where<OrganizationDepart, String> where = builder.where();
        // A null node, or one with an empty id, falls back to the root departments.
        if (parentNode != null && !TextUtils.isEmpty(parentNode.getId())) {
            where.eq("parentId", parentNode.getId());
        } else {
            where.eq("isRoot", "1");
        }
        where.and().eq("visible", true);
        // Multiplying by 1 makes SQLite compare displayId as a number, so "9" comes before "10",
        // where text order would put "10" first.
        builder.orderByRaw("displayId * 1 ASC ");

        AndroidDatabaseResults results = (AndroidDatabaseResults) dao
                .iterator(builder.prepare())
                .getRawResults();
        return results.getRawCursor();
    }

    @Override
    public List<OrganizationNode> queryChildrenForId(OrganizationNode parentNode) throws SQLException {
        return CursorUtils.parseAsList(queryChildrenForIdByCursor(parentNode), parentNode);
    }

    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode node) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentUsers(node);
    }

    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(final OrganizationNode node) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentAllUsers(node);
    }

    @Override
    public long queryDepartmentUserCount(final OrganizationNode node) throws SQLException {
        return OrgDaoFactory.getUserDao(mContext).queryDepartmentUserCount(node);
    }

    @Override
    public Cursor queryChildrenForIdByCursor(OrganizationNode parentNode) throws SQLException {
        Cursor deptCursor = queryChildrenDepartByCursor(parentNode);
        Cursor userCursor = OrgDaoFactory.getUserDao(mContext).getDeptUser(parentNode);
        return CursorUtils.merge(userCursor, deptCursor);
    }

    @Override
    public int deleteAll() throws SQLException {
        DeleteBuilder<OrganizationDepart, String> builder = getDao().deleteBuilder();
        return builder.delete();
    }

    @Override
    public int deleteDepartment(String departmentNumber) throws SQLException {
        DeleteBuilder<OrganizationDepart, String> builder = getDao().deleteBuilder();
        builder.where().eq("departmentNumber", departmentNumber);
        return builder.delete();
    }

    @Override
    public int insertDepartment(PbOrganizationDept.Dept item, Boolean isRootDept) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        String sql = "REPLACE INTO \"main\".\"OrganizationDepartTable\" (\"departmentName\", " +
                "\"departmentNumber\", \"displayId\", \"displayName\", \"isRoot\", \"mail\", \"modifytimestamp\", " +
                "\"ostyle\", \"parentId\", \"parentName\", \"personIncharge\", \"code\", \"displayNameEn\", \"empCount\", " +
                "\"hasSubs\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // A null isRootDept keeps the item's own isRoot value, while true or false forces "1" or
        // "0". If the new row clashes with an existing row on a unique key, REPLACE removes the
        // old row, so columns not listed here, such as visible and the query timestamps, get their
        // defaults instead of keeping old values.
        return dao.executeRaw(sql,
                item.getDepartmentName(),
                item.getDepartmentNumber(),
                item.getDisplayId(),
                item.getDisplayName(),
                isRootDept == null ? item.getIsRoot() : (isRootDept ? "1" : "0"),
                item.getMail(),
                item.getModifytimestamp(),
                item.getOstyle(),
                item.getParentId(),
                item.getParentName(),
                item.getPersonIncharge(),
                item.getCode(),
                item.getDisplayNameEn(),
                String.valueOf(item.getEmpCount()),
                String.valueOf(item.getHasSubs()));
    }

    @Override
    public void insertDepartment(@NonNull OrganizationDepart department) throws SQLException {
        // Skips the insert when a row with the same id already exists, and leaves that row as it
        // is.
        getDao().createIfNotExists(department);
    }

    @Override
    public int insertDepartment(@NonNull final List<OrganizationDepart> departments) throws SQLException {
        // Returns the number of rows inserted.
        return getDao().create(departments);
    }

    @Override
    public long queryTimeStamp(@NonNull String departmentNumber) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        QueryBuilder<OrganizationDepart, String> builder = dao.queryBuilder();
        OrganizationDepart department = builder.where()
                .eq("departmentNumber", departmentNumber)
                .queryForFirst();

        long result = 0L;
        if (department != null) {
            try {
                // modifytimestamp is stored as text. A null or non-numeric value throws
                // NumberFormatException, and the result then stays at 0.
                result = Long.parseLong(department.getModifytimestamp());
            } catch (NumberFormatException e) { /* ignore */}
        }
        return result;
    }

    @Override
    public long queryUserTimestamp(@NonNull String departmentNumber) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        QueryBuilder<OrganizationDepart, String> builder = dao.queryBuilder();
        OrganizationDepart department = builder.where()
                .eq("departmentNumber", departmentNumber)
                .queryForFirst();
        // Returns 0 when the department is missing.
        return department != null ? department.getQueryUserTimestamp() : 0L;
    }

    @Override
    public long queryDeptTimestamp(@NonNull String departmentNumber) throws SQLException {
        Dao<OrganizationDepart, String> dao = getDao();
        QueryBuilder<OrganizationDepart, String> builder = dao.queryBuilder();
        OrganizationDepart department = builder.where()
                .eq("departmentNumber", departmentNumber)
                .queryForFirst();
        return department != null ? department.getQueryDeptTimestamp() : 0L;
    }

    @Override
    public void updateOrInsertDepartment(@NonNull OrganizationDepart item) throws SQLException {
        if (item.isRemoved()) {
            // A department flagged as removed is deleted by its id instead of being written.
            getDao().delete(item);
        } else {
            // Unlike insertDepartment, this writes visible. Booleans are bound as
            // "1"/"0" strings.
            int n = getDao().executeRaw("UPDATE \"main\".\"OrganizationDepartTable\" SET " +
                            "departmentName=?,departmentNumber=?,displayId=?,displayName=?,isRoot=?,mail=?,modifytimestamp=?," +
                            "ostyle=?,parentId=?,parentName=?,personIncharge=?,code=?,visible=?,displayNameEn=?,empCount=?,hasSubs=? " +
                            "WHERE departmentNumber=?",
                    item.getDepartmentName(),
                    item.getDepartmentNumber(),
                    item.getDisplayId(),
                    item.getDisplayName(),
                    item.getIsRoot(),
                    item.getMail(),
                    item.getModifytimestamp(),
                    item.getOstyle(),
                    item.getParentId(),
                    item.getParentName(),
                    item.getPersonIncharge(),
                    item.getCode(),
                    item.isVisible() ? "1" : "0",
                    item.getDisplayNameEn(),
                    String.valueOf(item.getEmpCount()),
                    String.valueOf(item.getHasSubs()),
                    item.getDepartmentNumber());

            // No row had this departmentNumber, so the department is inserted.
            if (n == 0) {
                getDao().createIfNotExists(item);
            }
        }
    }

    /**
     * 根据关键字查询匹配的部门
     */
    @Override
    public List<OrganizationDepart> queryListByKeyword(String keywords, long size, long offset) {
        // The order of these columns fixes the row indexes read below: 0 is displayName, 1 is
        // displayId, 2 is departmentNumber, 3 is code and 4 is the parent's name.
        List<String> columns = new ArrayList<>();
        columns.add("`T`.displayName");
        columns.add("`T`.displayId");
        columns.add("`T`.departmentNumber");
        columns.add("`T`.code");
        columns.add("`P`.displayName as parentName");
        try {
            // A second builder aliased P joins the table to itself on T.parentId =
            // P.departmentNumber. The LEFT join keeps departments that have no parent, and their
            // parentName is null.
            QueryBuilder<OrganizationDepart, String> qbParent = getDao().queryBuilder().setAlias("P");
            // The keyword is matched anywhere in displayName. Paging uses limit and offset, so
            // size 20 with offset 40 gives the third page. The displayId order here is plain,
            // unlike the numeric order used for children.
            List<String[]> results = getDao().queryBuilder()
                    .selectRaw(columns.toArray(new String[columns.size()]))
                    .setAlias("T")

                    .join("parentId", "departmentNumber", qbParent, QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND)
                    .limit(size)
                    .offset(offset)
                    .orderBy("displayId", true)
                    .where().like("displayName", "%" + keywords + "%")
                    .queryRaw().getResults();

            // Only the five selected fields are filled in, and the other fields of each result
            // keep their defaults.
            List<OrganizationDepart> departmentInfos = new ArrayList<>();
            for (String[] row : results) {
                OrganizationDepart departmentInfo = new OrganizationDepart();
                departmentInfo.setDisplayName(row[0]);
                departmentInfo.setDisplayId(row[1]);
                departmentInfo.setDepartmentNumber(row[2]);
                departmentInfo.setCode(row[3]);
                departmentInfo.setParentName(row[4]);
                departmentInfos.add(departmentInfo);
            }
            return departmentInfos;
        } catch (Exception e) {
            // Any failure is logged and returns an empty list, so callers cannot tell an error
            // from no matches.
            MLog.e(e);
            return new ArrayList<>();
        }
    }
}
