/*
 * Older user-table contract implemented by the deprecated OrganizationUserDao; it keeps id lookups
 * with an optional department, keyword searches with and without paging, and name lookups for
 * several ids at once.
 */
package com.branoro.database.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;

import java.sql.SQLException;
import java.util.List;

public interface UserDaoCompat {

    void clearCache();

    int deleteAll() throws SQLException;

    /**
     * Takes the department code before the uid, the reverse of UserDao.deleteUser(uid, code).
     */
    int deleteUser(String dCode, String uid) throws SQLException;

    Dao<OrganizationUser, String> getDao() throws SQLException;

    int insertUser(PbOrganizationUser.User inDto, boolean force) throws SQLException;

    OrganizationUser queryForId(@NonNull String id);
    /**
     * 模拟主键查询
     */
    OrganizationUser queryForId(@NonNull String id, @Nullable String deptId);

    List<OrganizationUser> queryListByKeyword(String key, String code) throws SQLException;

    /**
     * Adds two long paging arguments to the keyword search above.
     */
    List<OrganizationUser> queryListByKeyword(String key, String code, long minInt, long pageCount) throws SQLException;

    String[] queryNamesForIds(String... ids) throws SQLException;

    List<OrganizationUser> searchUserByName(String name);

    /**
     * 通过id(displayId)搜索某条user信息
     */
    @Nullable
    OrganizationUser searchUserByUid(@NonNull String id, @Nullable String departCode);
}
