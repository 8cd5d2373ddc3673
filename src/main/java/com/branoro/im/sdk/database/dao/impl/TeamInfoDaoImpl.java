/*
 * Persists team records through ORMLite and keeps an LRU cache of up to 200 of them, keyed by team
 * id. Reads check the cache first and fill it on a miss. Writes either refresh the entry, remove
 * it, or patch the cached object in place, each after or around the matching database change.
 * Cached objects are shared instances, so changing one is visible to every caller that holds it.
 */
package com.branoro.im.sdk.database.dao.impl;

import android.support.annotation.NonNull;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.TeamInfoDao;
import com.branoro.im.sdk.model.TeamInfo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class TeamInfoDaoImpl implements TeamInfoDao {
    /**
     * Entries are evicted least-recently-used once 200 team ids are cached.
     */
    private LruCache<String, TeamInfo> teamInfoLruCache = new LruCache<>(200);

    @Override
    public void create(@NonNull TeamInfo team) throws SQLException {
        // Locks on this DAO so that two single-team creates cannot interleave their cache merge
        // and write; the other methods take no lock.
        synchronized (this) {
            // put returns the entry it replaces, which lets the hide-tips flag be merged: a cached
            // true with an incoming false stays true.
            TeamInfo lruTeam = teamInfoLruCache.put(team.getTeam_id(), team);
            if (lruTeam != null) {
                team.setHideTeamTips(lruTeam.isHideTeamTips() || team.isHideTeamTips());
            }
            teamInfoLruCache.put(team.getTeam_id(), team);
            // Both the valid flag and the modify time are set before the save, so they reach the
            // stored row.
            team.setValid(true);
            team.modifyTime();
            // An existing row is overwritten, so the stored data matches the cached object.
            getDao().createOrUpdate(team);
        }
    }

    @Override
    public void create(@NonNull Collection<TeamInfo> teams) throws SQLException {
        // The cache is filled only after the batch insert returns, so if it throws, none of these
        // teams are cached.
        getDao().create(teams);
        for (TeamInfo team : teams) {
            teamInfoLruCache.put(team.getTeam_id(), team);
        }
    }

    @Override
    public int delete(@NonNull TeamInfo team) throws SQLException {
        // The row is matched on its id, and the cache entry is dropped only when at least one row
        // is deleted.
        int row = getDao().delete(team);
        if (row > 0) {
            teamInfoLruCache.remove(team.getTeam_id());
        }
        return row;
    }

    @Override
    public int delete(@NonNull String teamId) throws SQLException {
        // The entry is evicted before the delete, so it is gone even when no row matches or the
        // delete throws.
        teamInfoLruCache.remove(teamId);
        DeleteBuilder<TeamInfo, String> builder = getDao().deleteBuilder();
        builder.where().eq("team_id", teamId);
        return builder.delete();
    }

    @Override
    public void update(@NonNull TeamInfo team) throws SQLException {
        team.modifyTime();
        UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
        builder.where().eq("team_id", team.getTeam_id());

        // Builds a partial update: a null field leaves its column unchanged, so no column can be
        // cleared to null through this method.
        addNotNullValue(builder, "team_id", team.getTeam_id());
        addNotNullValue(builder, "type", team.getType());
        addNotNullValue(builder, "name", team.getName());
        addNotNullValue(builder, "intro", team.getIntro());
        addNotNullValue(builder, "announcement", team.getAnnouncement());
        addNotNullValue(builder, "join_mode", team.getJoin_mode());
        addNotNullValue(builder, "owner", team.getOwner());
        addNotNullValue(builder, "level", team.getLevel());
        addNotNullValue(builder, "member_num", team.getMember_num());
        addNotNullValue(builder, "headinfo", team.getHeadinfo());
        addNotNullValue(builder, "custom", team.getCustom());
        addNotNullValue(builder, "server_sustom", team.getServer_sustom());
        addNotNullValue(builder, "created_at", team.getCreated_at());
        addNotNullValue(builder, "inviterule", team.getInviterule());
        addNotNullValue(builder, "member_updated_at", team.getMember_updated_at());
        addNotNullValue(builder, "updated_at", team.getUpdated_at());
        addNotNullValue(builder, "valid", team.isValid());
        addNotNullValue(builder, "enable_member_invite", team.isEnable_member_invite());
        addNotNullValue(builder, "max_admin_count", team.getMax_admin_count());
        addNotNullValue(builder, "taskmng_id", team.getTaskmng_id());
        addNotNullValue(builder, "hideTeamTips", team.isHideTeamTips());
        addNotNullValue(builder, "ownerApp", team.getOwnerApp());
        addNotNullValue(builder, "queryMembersTimestamp", team.getQueryMembersTimestamp());
        addNotNullValue(builder, "topAccount", team.getTopAccount());
        addNotNullValue(builder, "topAppkey", team.getTopAppkey());
        builder.update();

        // Re-reads the stored row and caches that, not the passed object, so the cache holds the
        // merged persisted state.
        TeamInfo teamInfo = getDao().queryBuilder()
                .where().eq("team_id", team.getTeam_id()).queryForFirst();
        if (teamInfo != null) {
            teamInfoLruCache.put(team.getTeam_id(), teamInfo);
        }
    }

    /**
     * A value is written only if it is non-null and its runtime class is String, Integer, Long or
     * Boolean (or a supertype of one); anything else, a Double for example, leaves the column
     * unchanged.
     */
    private void addNotNullValue(UpdateBuilder<TeamInfo, String> builder, String columnName, Object value) throws SQLException {
        if (value == null) return;

        if (!value.getClass().isAssignableFrom(String.class)
                && !value.getClass().isAssignableFrom(Integer.class)
                && !value.getClass().isAssignableFrom(Long.class)
                && !value.getClass().isAssignableFrom(Boolean.class)
                && !(value.getClass().isAssignableFrom(List.class) && !((List) value).isEmpty())) {
            return;
        }

        builder.updateColumnValue(columnName, value);
    }

    @Override
    public List<TeamInfo> queryList() throws SQLException {
        QueryBuilder<TeamInfo, String> builder = getDao().queryBuilder();
        // Only teams of type "group" are listed, and each result replaces its cache entry.
        builder.where().eq("type", "group");
        return query(builder, true);
    }

    @Override
    public TeamInfo queryForTeamId(@NonNull String teamId) throws SQLException {
        // A cache hit skips the database entirely, so a row changed through getDao() is not seen
        // until its entry is evicted.
        TeamInfo team = teamInfoLruCache.get(teamId);
        if (team == null) {
            team = getDao().queryBuilder()
                    .where().eq("team_id", teamId).queryForFirst();
            if (team != null) {
                teamInfoLruCache.put(teamId, team);
            }
        }
        return team;
    }

    @Override
    public TeamInfo queryForTeamIdFromCache(@NonNull String teamId) {
        // Returns null for any team not currently cached, even one that exists in the database.
        return teamInfoLruCache.get(teamId);
    }

    @Override
    public List<TeamInfo> query(@NonNull QueryBuilder<TeamInfo, String> request, boolean synchronize) throws SQLException {
        // With synchronize set, every returned row overwrites its cached object, so earlier
        // references to that team are no longer the cached ones.
        List<TeamInfo> teams = request.query();
        if (teams != null && synchronize) {
            for (TeamInfo team : teams) {
                teamInfoLruCache.put(team.getTeam_id(), team);
            }
        }
        return teams;
    }

    @Override
    public void deleteAll() throws SQLException {
        DeleteBuilder<TeamInfo, String> builder = getDao().deleteBuilder();
        int row = builder.delete();
        // When the table is already empty, the cache is left untouched.
        if (row > 0) {
            teamInfoLruCache.evictAll();
        }
    }

    @Override
    public long queryMembersTimestamp(@NonNull String teamId) throws SQLException {
        TeamInfo teamInfo = teamInfoLruCache.get(teamId);
        if (teamInfo == null) {
            teamInfo = getDao().queryBuilder()
                    .where().eq("team_id", teamId).queryForFirst();
            if (teamInfo != null) {
                teamInfoLruCache.put(teamId, teamInfo);
            }
        }
        // An unknown team yields 0, which callers see the same as a team never queried.
        return teamInfo == null ? 0L : teamInfo.getQueryMembersTimestamp();
    }

    @Override
    public int updateQueryMembersTimestamp(@NonNull String teamId) throws SQLException {
        UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
        // Wall-clock milliseconds, stored as-is.
        long timestamp = System.currentTimeMillis();
        builder.where().eq("team_id", teamId);
        builder.updateColumnValue("queryMembersTimestamp", timestamp);
        int row = builder.update();

        if (row > 0) {
            // Patches the cached object in place so that queryMembersTimestamp returns the new
            // value without a re-read, while an uncached team picks it up from the row.
            TeamInfo teamInfo = teamInfoLruCache.get(teamId);
            if (teamInfo != null) {
                teamInfo.setQueryMembersTimestamp(timestamp);
            }
        }
        return row;
    }

    @Override
    public Dao<TeamInfo, String> getDao() throws SQLException {
        // The helper is asked on every call, and each method fetches it again.
        return IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class);
    }
}
