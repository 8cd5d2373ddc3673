/*
 * Older department-table contract kept alongside DepartmentDao; besides department lookups it
 * answers user queries for a department and a paged keyword search, and it is the type
 * OrganizationDepartDao implements and hands out.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.List;

/**
 * 组织架构部门表
 */
public interface DepartmentDaoCompat {

    int deleteAll() throws SQLException;

    int deleteDepartment(String departmentCode) throws SQLException;

    Dao<OrganizationDepart, String> getDao() throws SQLException;

    List<OrganizationNode> getRoot(OrganizationNode root) throws SQLException;

    int insertDepartment(PbOrganizationDept.Dept department, Boolean isRootDept) throws SQLException;

    <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode parent) throws SQLException;

    /**
     * Returns concrete OrganizationDepart elements, whereas queryChildrenDepart lets the caller
     * choose the element type T.
     */
    List<OrganizationDepart> queryChildrenDepart2(OrganizationNode parent) throws SQLException;

    List<OrganizationNode> queryChildrenForId(OrganizationNode found) throws SQLException;

    List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode departmentEntity) throws SQLException;

    long queryDepartmentUserCount(OrganizationNode departmentEntity) throws SQLException;

    List<OrganizationUser> queryDepartmentUsers(OrganizationNode departmentEntity) throws SQLException;

    <T extends OrganizationNode> T queryForId(String id) throws SQLException;

    /**
     * Paging is by limit and offset; no SQLException is declared, so implementations must catch
     * database errors, as OrganizationDepartDao does by returning an empty list.
     */
    List<OrganizationDepart> queryListByKeyword(String keyword, long limit, long offset);
}
