/*
 * Defines persistence for team records, keyed by team id, together with a cached lookup path. It
 * also covers the per-team timestamp of the last member query and exposes the underlying ORM DAO
 * for building custom queries.
 */
package com.branoro.im.sdk.database.dao;

import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.im.sdk.model.TeamInfo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface TeamInfoDao {
    void create(@NonNull TeamInfo team) throws SQLException;

    void create(@NonNull Collection<TeamInfo> teams) throws SQLException;

    int delete(@NonNull TeamInfo team) throws SQLException;

    void update(@NonNull TeamInfo team) throws SQLException;

    List<TeamInfo> queryList() throws SQLException;

    TeamInfo queryForTeamId(@NonNull String teamId) throws SQLException;

    /**
     * Looks only in memory and never touches the database, so a team not yet loaded yields null.
     */
    TeamInfo queryForTeamIdFromCache(@NonNull String teamId);

    /**
     * The flag decides whether the rows returned are also written into the cache.
     */
    List<TeamInfo> query(@NonNull QueryBuilder<TeamInfo, String> request, boolean synchronize) throws SQLException;

    void deleteAll() throws SQLException;

    /**
     * 查询某个群最后一次查询群成员的时间
     */
    long queryMembersTimestamp(@NonNull String teamId) throws SQLException;

    /**
     * 更新某个群最后一次查询群成员的时间
     */
    int updateQueryMembersTimestamp(@NonNull String teamId) throws SQLException;

    int delete(@NonNull String teamId) throws SQLException;

    /**
     * Gives callers the raw ORM DAO, whose writes bypass any cache kept by the implementation.
     */
    Dao<TeamInfo, String> getDao() throws SQLException;
}
