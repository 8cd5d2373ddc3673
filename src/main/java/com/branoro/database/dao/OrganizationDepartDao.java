/*
 * Deprecated department accessor: getInstance returns the department DAO that OrgDaoFactory builds
 * for the application context, and the keyword search runs a raw self-join over the department
 * table to attach each match's parent name.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构部门表
 */
@Deprecated
public final class OrganizationDepartDao implements DepartmentDaoCompat {
    /**
     * Private so the class cannot be constructed elsewhere; callers go through getInstance.
     */
    private OrganizationDepartDao() {
    }

    public static DepartmentDaoCompat getInstance() {
        // The factory's result is cast to DepartmentDaoCompat, so the object it supplies must
        // implement that interface.
        return (DepartmentDaoCompat) OrgDaoFactory.getDepartmentDao(CommonApplication.getAppContext());
    }

    @Override
    public List<OrganizationDepart> queryListByKeyword(String key, long limit, long offset) {
        // Column order matters: the loop below reads results by position, so res[0] is displayName
        // through res[4], the parent's name.
        List<String> cols = new ArrayList<>();
        cols.add("`T`.displayName");
        cols.add("`T`.displayId");
        cols.add("`T`.departmentNumber");
        cols.add("`T`.code");
        cols.add("`P`.displayName as parentName");
        try {
            // A second builder aliased P stands for the parent row; the left join on parentId =
            // departmentNumber keeps departments that have no matching parent row.
            QueryBuilder<OrganizationDepart, String> parentBuilder = getDao().queryBuilder().setAlias("P");
            // Rows are filtered by displayName containing key, sorted by displayId ascending and
            // paged, so limit 20 with offset 40 returns the third page of 20.
            List<String[]> results = getDao().queryBuilder().selectRaw(cols.toArray(new String[cols.size()]))
                        .setAlias("T")
                        .join("parentId", "departmentNumber", parentBuilder, QueryBuilder.JoinType.LEFT, QueryBuilder.JoinWhereOperation.AND)
                        .limit(limit).offset(offset)
                        .orderBy("displayId", true)
                        .where().like("displayName", "%" + key + "%")
                        .queryRaw().getResults();
            List<OrganizationDepart> departs = new ArrayList<>();
            for (String[] res : results) {
                // Each raw row fills a fresh OrganizationDepart with only these five fields set.
                OrganizationDepart depart = new OrganizationDepart();
                depart.setDisplayName(res[0]);
                depart.setDisplayId(res[1]);
                depart.setDepartmentNumber(res[2]);
                depart.setCode(res[3]);
                depart.setParentName(res[4]);
                departs.add(depart);
            }
            return departs;
        } catch (Exception e) {
            // Any failure while building or running the query is logged and falls through to an
            // empty list, so callers get a non-null list.
            MLog.e(e);
        }
        return new ArrayList<>();
    }

    @Override
    public int deleteAll() throws SQLException {
        return 0;
    }

    @Override
    public int deleteDepartment(String departmentCode) throws SQLException {
        return 0;
    }

    @Override
    public Dao<OrganizationDepart, String> getDao() {
        return null;
    }

    @Override
    public List<OrganizationNode> getRoot(OrganizationNode root) throws SQLException {
        return null;
    }

    @Override
    public int insertDepartment(PbOrganizationDept.Dept department, Boolean isRootDept) throws SQLException {
        return 0;
    }

    @Override
    public <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode parentDepartment) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationDepart> queryChildrenDepart2(OrganizationNode parentDepartment) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationNode> queryChildrenForId(OrganizationNode parentDepartment) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode departmentEntity) throws SQLException {
        return null;
    }

    @Override
    public long queryDepartmentUserCount(OrganizationNode departmentEntity) throws SQLException {
        return 0;
    }

    @Override
    public List<OrganizationUser> queryDepartmentUsers(OrganizationNode departmentEntity) throws SQLException {
        return null;
    }

    @Override
    public OrganizationDepart queryForId(String id) throws SQLException {
        return null;
    }
}
