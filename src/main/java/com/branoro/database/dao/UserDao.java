/*
 * Contract for the organization user table, where a user id is unique only within a department, so
 * most lookups, deletes and updates pair a uid with a department code or id; it offers List and
 * Cursor forms, a cache read and clear, protobuf and model inserts, and searchUserByUid variants
 * taking an OrgRequestHeaderBuilder for REST.
 */
package com.branoro.database.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import java.sql.SQLException;
import java.util.List;

public interface UserDao {

    void clearCache();

    int deleteAll() throws SQLException;

    /**
     * 删除用户
     *
     * @param uid 唯一标示
     * @param code 部门ID
     */
    int deleteUser(String uid, String code) throws SQLException;

    int deleteUser(OrganizationUser user) throws SQLException;
    /**
     * 删除部门包含的用户信息
     *
     * @param code 所在部门编号
     */
    int deleteUsersByDepartment(String code) throws SQLException;
    Dao<OrganizationUser, String> getDao() throws SQLException;

    /**
     * Cursor results must be closed by the caller, as with any Android Cursor; this form takes a
     * NonNull node, the next does not.
     */
    Cursor getDeptAllUser(@NonNull OrganizationNode item) throws SQLException;

    Cursor getDeptUser(OrganizationNode item) throws SQLException;

    /**
     * @param departmentCodes departmentNumber
     */
    @Nullable
    List<OrganizationUser> getUserByDeptCode(String... departmentCodes) throws SQLException;

    /**
     * 根据ID的指定部门下查询用户。注意，用户id是在部门下唯一
     *
     * @param uid id
     */
    @Nullable
    OrganizationUser getUserFromCache(@NonNull String uid, String code);

    int insertUser(OrganizationUser user) throws SQLException;

    /**
     * 指定部门下，插入用户
     *
     * @param forceUpdate true or false
     * @return >0, true, <=0, false
     */
    int insertUser(PbOrganizationUser.User user, boolean forceUpdate) throws SQLException;

    /**
     * 直接创建或更新用户列表
     * @param users user list
     */
    int insertUser(@NonNull List<OrganizationUser> users) throws SQLException;

    @Nullable
    Cursor queryByKeyword(String key, String deptId) throws SQLException;

    List<OrganizationUser> queryContactUsers(int mode, String key) throws SQLException;

    long queryDepartmentUserCount(OrganizationNode departmentEntity) throws SQLException;

    List<OrganizationUser> queryDepartmentAllUsers(OrganizationNode departmentEntity) throws SQLException;

    List<OrganizationUser> queryDepartmentUsers(OrganizationNode departmentEntity) throws SQLException;

    List<OrganizationUser> queryListByKeyword(String key, String codesJson) throws SQLException;

    /**
     * The paged variant promises a NonNull list, unlike the unpaged one above, so callers can skip
     * a null check here.
     */
    @NonNull
    List<OrganizationUser> queryListByKeyword(String key, String codesJson, long minIndex, long pageCount) throws SQLException;

    @Nullable
    String[] queryNamesForIds(String... ids) throws SQLException;

    long queryTimeStamp(String userId) throws SQLException;

    List<OrganizationUser> searchUserByName(String name);

    /**
     * 搜索User，部门id 可空
     *
     * @param uid             用户唯一性
     * @param departmentId    ID
     * @param departmentCode  code
     * @param headerBuilder   for rest
     */
    @Nullable
    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String departmentId, @Nullable String departmentCode, @Nullable OrgRequestHeaderBuilder headerBuilder);

    /**
     * 搜索User，部门id 可空
     *
     * @param uid             用户唯一性
     * @param departmentId    ID或者Code
     * @param headerBuilder   for rest
     */
    @Nullable
    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String departmentId, @Nullable OrgRequestHeaderBuilder headerBuilder);

    /**
     * Shortest searchUserByUid form, with no header builder or department code.
     */
    @Nullable
    OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String departmentId);

    /**
     * @see #searchUserByUid(String, String, OrgRequestHeaderBuilder)
     */
    @Nullable
    List<OrganizationUser> searchUserByUid(@NonNull String... uid) throws SQLException;

    int updateOrInsertUser(@NonNull OrganizationUser user) throws SQLException;

    int updateUser(OrganizationUser user) throws SQLException;

    /**
     * Photo and signature updates key on uid plus department code, matching the per-department
     * uniqueness of user ids.
     */
    int updateUserPhoto(String uid, String departmentCode, String photo) throws SQLException;

    int updateUserSignature(String uid, String departmentCode, String signature) throws SQLException;
}
