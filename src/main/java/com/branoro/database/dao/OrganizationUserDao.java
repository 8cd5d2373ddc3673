/*
 * Deprecated user-table accessor whose static getInstance returns the user DAO that OrgDaoFactory
 * builds for the application context, cast to UserDaoCompat, so callers work against that
 * interface rather than this class.
 */
package com.branoro.database.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户表
 */
@Deprecated
public final class OrganizationUserDao implements UserDaoCompat {
    /**
     * Private to stop construction outside this class; the instance handed out comes from the
     * factory.
     */
    private OrganizationUserDao() {
    }

    public static UserDaoCompat getInstance() {
        // The cast requires the factory's object to implement UserDaoCompat.
        return (UserDaoCompat) OrgDaoFactory.getUserDao(CommonApplication.getAppContext());
    }

    @Override
    public void clearCache() {

    }

    @Override
    public int deleteAll() throws SQLException {
        return 0;
    }

    @Override
    public int deleteUser(String departCode, String uid) throws SQLException {
        return 0;
    }

    @Override
    public Dao<OrganizationUser, String> getDao() {
        return null;
    }

    @Override
    public int insertUser(PbOrganizationUser.User indto, boolean force) throws SQLException {
        return 0;
    }

    /**
     * Two lookups share the name queryForId: this one takes only the id, the next also takes a
     * department id that may be null; both are marked deprecated.
     */
    @Deprecated
    @Override
    public OrganizationUser queryForId(@NonNull String id) {
        return null;
    }

    @Nullable
    @Override
    @Deprecated
    public OrganizationUser queryForId(@NonNull String id, @Nullable String departmentId) {
        return null;
    }

    /**
     * The two keyword searches differ in paging: this one has no window, the other takes a minimum
     * index and a page count.
     */
    @Override
    public List<OrganizationUser> queryListByKeyword(String key, String searchDepart) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> queryListByKeyword(String key, String codesJson, long minIndex, long pageCount) throws SQLException {
        return null;
    }

    @Nullable
    @Override
    public String[] queryNamesForIds(String... ids) throws SQLException {
        return null;
    }

    @Override
    public List<OrganizationUser> searchUserByName(String name) {
        return null;
    }

    @Nullable
    @Override
    public OrganizationUser searchUserByUid(@NonNull String uid, @Nullable String departCode) {
        return null;
    }
}
