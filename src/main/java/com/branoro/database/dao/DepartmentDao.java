/*
 * Contract for the organization department table: several lookups come in both a List form and a
 * Cursor form, departments are inserted from protobuf Dept messages or from model objects, and
 * timestamps are read and written per department number through separate dept, user and plain
 * timestamp methods.
 */
package com.branoro.database.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationDept;

import java.sql.SQLException;
import java.util.List;

public interface DepartmentDao {
    /****部门操作******/

    int deleteAll() throws SQLException;

    /**
     * 删除某个部门
     *
     * @return 是否成功
     */
    int deleteDepartment(String departmentNumber) throws SQLException;

    /**
     * Exposes the underlying ORMLite Dao with String ids, so callers can build queries this
     * interface does not offer.
     */
    Dao<OrganizationDepart, String> getDao() throws SQLException;

    /**
     * 获取部门下子部门数目
     */
    long getChildDeptCount(String departmentCode) throws SQLException;

    /**
     * Two user counts exist: this one takes a department code, the next a department number, and
     * the two identifiers are passed separately throughout this interface.
     */
    long getDeptUserCount(String code) throws SQLException;

    long getDeptUserCountByDeptNumber(String searchDeptId) throws SQLException;

    /**
     * @return OrganizationDepart or OrganizationEnterprise
     */
    List<OrganizationNode> getRoot(OrganizationNode root) throws SQLException;

    /**
     * The Cursor variants mirror the List methods of similar name; an Android Cursor holds
     * database resources, so the caller must close it.
     */
    Cursor getRootByCursor() throws SQLException;

    /**
     * 添加或者更新一个部门
     *
     * @return insert result
     */
    int insertDepartment(PbOrganizationDept.Dept department, Boolean isRootDept) throws SQLException;

    /**
     * The list overload returns an int while the single-object overload returns nothing, so only
     * the batch form reports a result.
     */
    int insertDepartment(@NonNull List<OrganizationDepart> departs) throws SQLException;

    void insertDepartment(@NonNull OrganizationDepart depart) throws SQLException;

    /**
     * 查找父部门包含的子部门或用戶
     * 如果parentDepartment为null，返回根部门
     *
     * @param parentDepartment null || OrganizationEnterpriseEntity
     * @return OrganizationDepartEntity
     */
    <T extends OrganizationNode> List<T> queryChildrenDepart(OrganizationNode parentDepartment) throws SQLException;

    Cursor queryChildrenDepartByCursor(OrganizationNode parentDepartment) throws SQLException;

    /**
     * 模糊查找 父部门包含的子部门或用戶
     *
     * @return List of OrganizationEntity
     */
    List<OrganizationNode> queryChildrenForId(OrganizationNode parentDepartment) throws SQLException;

    Cursor queryChildrenForIdByCursor(OrganizationNode parentDepartment) throws SQLException;

    /**
     * Pairs with updateQueryDeptTimestamp, which stores this value for the given department
     * number.
     */
    long queryDeptTimestamp(@NonNull String departmentNumber) throws SQLException;

    /**
     * 查找所有部门信息
     */
    List<OrganizationDepart> queryForAll() throws SQLException;

    Cursor queryForAllByCursor() throws SQLException;

    /**
     * 模糊查找 包括id displayId departmentCode字段
     */
    <T extends OrganizationNode> T queryForId(String id) throws SQLException;

    /**
     * This is a separate lookup from queryDeptTimestamp and queryUserTimestamp, though all are
     * keyed by department number.
     */
    long queryTimeStamp(@NonNull String departmentNumber) throws SQLException;

    List<OrganizationDepart> queryUserDepartTree(OrganizationUser user) throws SQLException;

    /**
     * 获取用户的更新时间，没有的时候为0L，开发者决定没有的时候是否需要重新获取
     *
     * @param departmentNumber 哪一个部门
     */
    long queryUserTimestamp(@NonNull String departmentNumber) throws SQLException;

    /**
     * Unlike the long-valued timestamp setters below, this takes the modify timestamp as a String.
     */
    int updateDepartmentTimestamp(String departmentNumber, String modifytimestamp) throws SQLException;

    void updateOrInsertDepartment(@NonNull OrganizationDepart department) throws SQLException;

    /**
     * 保存获取到通讯录部门服务的时间
     */
    int updateQueryDeptTimestamp(@NonNull String departmentNumber, long currentTimeMillis) throws SQLException;

    /**
     * 保存获取到通讯录用户服务的时间
     */
    long updateQueryUserTimestamp(@NonNull String departmentNumber, long currentTimeMillis) throws SQLException;
}
