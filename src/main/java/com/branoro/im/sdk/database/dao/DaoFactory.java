/*
 * Lazily builds one shared team-info DAO and one shared group-member DAO on first request, then
 * hands back that same instance on every later call, so callers share the team DAO's in-memory
 * cache.
 */
package com.branoro.im.sdk.database.dao;

import com.branoro.im.sdk.database.dao.impl.GroupMemberDaoImpl;
import com.branoro.im.sdk.database.dao.impl.TeamInfoDaoImpl;

public class DaoFactory {
    private static TeamInfoDao teamInfoDao;
    private static GroupMemberDao groupMemberDao;


    public static TeamInfoDao getTeamInfoDao(){
        if(teamInfoDao == null){
            teamInfoDao = new TeamInfoDaoImpl();
        }
        return teamInfoDao;
    }

    public static GroupMemberDao getGroupMemberDao(){
        if(groupMemberDao == null){
            groupMemberDao = new GroupMemberDaoImpl();
        }
        return groupMemberDao;
    }
}
