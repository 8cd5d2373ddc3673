/*
 * Implements the group-chat manager as a mix of network requests and local caching. Most calls
 * build a packet through IMRequest and hand it to ChatManager.sendBytes, so the caller gets no
 * reply. Methods named Sync, and those that build a BaseInfo envelope, block on request(...) and
 * return the typed response. Team rows live in the TeamInfo table through ORMLite and member rows
 * in the group member DAO. The teamIds list is shared in-memory state: cacheTeam and
 * addCacheTeamid fill it, clearCacheTeamIds empties it, and both exists and the cleanup delete in
 * cacheTeam read it. getGroups fetches teams from the server, and cacheTeam upserts them, deletes
 * rows whose id is not in teamIds, then posts TeamLoadedEvent.
 */
package com.branoro.im.sdk.impl;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.LocalGroupMemberInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.request.AddTeamShareFileReq;
import com.branoro.im.sdk.model.request.ApplyPrivateGroupReq;
import com.branoro.im.sdk.model.request.CreatePrivateGroupReq;
import com.branoro.im.sdk.model.request.GetTeamShareFileListReq;
import com.branoro.im.sdk.model.request.RemoveTeamShareFileReq;
import com.branoro.im.sdk.model.resp.ApplyPrivateGroupResp;
import com.branoro.im.sdk.model.resp.CreatePrivateGroupResp;
import com.branoro.im.sdk.model.resp.GetTeamShareFileListResp;
import com.branoro.im.sdk.model.resp.RemoveTeamShareFileResp;
import com.branoro.im.sdk.model.resp.TeamResp;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.ResponseHandler;
import com.branoro.im.sdk.newgroup.core.impl.GroupCoreImpl;
import com.branoro.im.sdk.utils.MsgUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GroupChatManagerImpl implements GroupChatManager {

    /**
     * Known team ids. The synchronized wrapper serializes each single call made from different
     * threads. An empty list means "not loaded yet" to exists.
     */
    private List<String> teamIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Handles department-based group creation. It is built from the application context, so
     * MIMClient's context must be set before this manager is constructed.
     */
    private GroupCoreImpl impl;

    public GroupChatManagerImpl() {
        impl = new GroupCoreImpl(MIMClient.getContext().getApplicationContext());
    }

    @Override
    public void createGroup(Collection<UserIdentifierInfo> contacts, String headInfo, String owner, String teamName) {
        // A null contact collection is dropped silently and nothing is sent.
        if (contacts == null) {
            return;
        }
        // The join mode is always NO_VERIFY for groups created here.
        byte[] pack = IMRequest.prepareCreateGroup(contacts, headInfo, owner, teamName, TeamInfo.JoinMode.NO_VERIFY);

        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void createGroupByDept(@NonNull String deptIds, @Nullable String roomName) {
        impl.createGroupByDepart(deptIds, roomName);
    }

    @Override
    public List<TeamInfo> getGroups(String userId, String timeTag) {

        try {
            // Blocks until the server answers, so this must not run on the main thread.
            TeamResp resp = IMRequest.prepareGetGroup(userId, timeTag).request(TeamResp.class);
            if (resp != null) {
                // cacheTeam runs before the list is returned and posts TeamLoadedEvent itself. A
                // null response returns null with no event of either kind.
                cacheTeam(resp.getTeamlist());
                return resp.getTeamlist();
            }
        } catch (IMResponseException e) {
            MLog.e(e);
            // Only IMResponseException triggers the failure event. Other runtime exceptions
            // propagate to the caller.
            MIMClient.getManager(EventManager.class).postTeamLoadedFailedEvent();
        }
        return null;
    }

    /**
     * Makes the TeamInfo table match the server list and notifies listeners. If an SQLException
     * escapes the transaction or the delete, it is printed and no TeamLoadedEvent is posted.
     */
    private void cacheTeam(List<TeamInfo> teamInfoList) {

        try {
            Dao<TeamInfo, Object> rt = IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class);


            if (teamInfoList != null && !teamInfoList.isEmpty()) {
                // ORMLite's createOrUpdate/createIfNotExists lock the DAO, then wait for the connection this
                // transaction holds: the DAO is locked first, so a save on another thread waits, not deadlocks.
                synchronized (rt) {
                    // Manual transaction: all upserts and the cleanup delete commit together, and
                    // any SQLException rolls them all back.
                    DatabaseConnection connection = rt.startThreadConnection();
                    try {
                    rt.setAutoCommit(connection, false);

                    for (TeamInfo t : teamInfoList) {
                        if (t != null) {
                            // Ids are appended without a contains check, so repeated loads can
                            // hold duplicates. contains-based reads are unaffected.
                            teamIds.add(t.getTeam_id());

                            // Copies the locally stored hideTeamTips flag onto the server object,
                            // so the upsert keeps the local setting instead of overwriting it with
                            // the response's value.
                            TeamInfo temp = getTeamInfoLocal(t.getTeam_id());
                            if (temp != null) {
                                t.setHideTeamTips(temp.isHideTeamTips());
                            }

                            rt.createOrUpdate(t);
                        }
                    }

                    DeleteBuilder deleteBuilder = rt.deleteBuilder();
                    // Deletes every row whose id is not in teamIds. teamIds is not cleared here,
                    // so ids left from earlier loads or addCacheTeamid also keep their rows.
                    // Calling clearCacheTeamIds first makes the table hold exactly this response.
                    deleteBuilder.where().notIn("team_id", teamIds);
                    deleteBuilder.delete();

                    rt.commit(connection);
                    } catch (SQLException e) {
                        rt.rollBack(connection);
                        throw e;
                    } finally {
                        rt.endThreadConnection(connection);
                    }
                }
            } else {
                // A null or empty server list deletes every team row, outside any transaction.
                DeleteBuilder deleteBuilder = rt.deleteBuilder();
                deleteBuilder.delete();
            }
            TeamLoadedEvent evnet = new TeamLoadedEvent();
            if (teamInfoList != null) {
                evnet.setTeamInfos(teamInfoList);
            } else {
                // Listeners always get a non-null list, empty when the server returned none.
                evnet.setTeamInfos(new ArrayList<TeamInfo>());
            }
            MIMClient.getManager(EventManager.class).postTeamLoadedEvent(evnet);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public TeamInfo getTeamInfoLocal(String teamId) throws SQLException {
        // Returns null when no row has this id.
        return DaoFactory.getTeamInfoDao().queryForTeamId(teamId);
    }

    @Override
    public void clearCacheTeamIds() {
        // After this, exists answers UNKNOWN until an id is added again.
        teamIds.clear();
    }

    @Override
    public void addCacheTeamid(String teamId) {
        if (!teamIds.contains(teamId)) {
            teamIds.add(teamId);
        }
    }

    @Override
    public void getTeamMembers(String teamId, String userId, String timeTag) {
        byte[] pack = IMRequest.prepareGetTeamMembers(teamId, userId, timeTag);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    @WorkerThread
    public LocalGroupMemberInfo getLocalGroupMemberInfo(String teamId) throws SQLException {
        // Reads members of the team straight from a cursor. The finally block always closes it,
        // even when Member.parse throws.
        Cursor cursor = DaoFactory.getGroupMemberDao().queryByCursor(teamId);
        LocalGroupMemberInfo memberInfo = new LocalGroupMemberInfo();
        List<Member> memberList = new ArrayList<Member>();
        try {
        if (cursor != null && cursor.moveToFirst()) {
            // Count and members are set only when the cursor has at least one row. An empty team
            // returns the object with its default fields.
            memberInfo.setCount(cursor.getCount());
            do {
                memberList.add(Member.parse(cursor));
            } while (cursor.moveToNext());

            memberInfo.setMembers(memberList);
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberInfo;
    }

    @Override
    public void addTeamMembers(String teamId, String userId,
                               Collection<UserIdentifierInfo> contacts, String invitation) {
        // Three parallel arrays: index i holds the account, app key and name of the same contact.
        // A null collection throws NullPointerException here.
        String[] accounts = new String[contacts.size()];
        String[] domains = new String[contacts.size()];
        String[] usernames = new String[contacts.size()];
        int index = 0;
        for (UserIdentifierInfo contact : contacts) {
            accounts[index] = contact.getAccount();
            domains[index] = contact.getAppKey();
            usernames[index] = contact.getName();
            index++;
        }
        byte[] pack = IMRequest.prepareAddTeamMembers(teamId,
                userId, accounts, domains, usernames, invitation);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void leaveTeam(String teamId, String userId) {
        // The request is only queued, but the local member row is deleted at once without waiting
        // for the server's reply.
        byte[] pack = IMRequest.prepareLeaveTeam(teamId, userId);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);

      /*
         移除群成员表
       */
        try {
            DaoFactory.getGroupMemberDao().delete(teamId, userId, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void getTeamInfo(String teamId, String userId) {
        byte[] pack = IMRequest.prepareGetTeamInfo(teamId, userId);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void updateTeamInfo(TeamInfo teamInfo, String userId) {
        // Mutates the caller's TeamInfo before it is serialized.
        teamInfo.recoverOrginalTime();
        byte[] pack = IMRequest.prepareUpdateTeamInfo(teamInfo, userId);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void addTeamManager(String teamId, String userId,
                               Collection<UserIdentifierInfo> contacts) {
        // Parallel arrays, as in addTeamMembers, but without names.
        String[] accounts = new String[contacts.size()];
        String[] domains = new String[contacts.size()];
        int index = 0;
        for (UserIdentifierInfo contact : contacts) {
            accounts[index] = contact.getAccount();
            domains[index] = contact.getAppKey();
            index++;
        }
        byte[] pack = IMRequest.prepareAddTeamManager(teamId, userId, accounts, domains);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);

    }

    @Override
    public Cursor query(String searchSql, String... searchArgs) {
        // Runs caller-supplied SQL against the writable database. The caller owns the returned
        // cursor and must close it.
        return IMSQLiteOpenHelper.getHelper().getWritableDatabase().rawQuery(searchSql, searchArgs);
    }

    /**
     * Fills the given TeamInfo from the cursor's current row by column name, so every listed
     * column must be in the query's projection. Boolean columns hold 1 for true, and any other
     * value reads as false.
     */
    @Override
    public TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo) {
        teamInfo.setAnnouncement(cursor.getString(cursor.getColumnIndex("announcement")));
        teamInfo.setApp_key(cursor.getString(cursor.getColumnIndex("app_key")));
        teamInfo.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        teamInfo.setCustom(cursor.getString(cursor.getColumnIndex("custom")));
        teamInfo.setEnable_member_invite(cursor.getShort(cursor.getColumnIndex("enable_member_invite")) == 1);
        teamInfo.setHeadinfo(cursor.getString(cursor.getColumnIndex("headinfo")));
        teamInfo.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
        teamInfo.setJoin_mode(cursor.getString(cursor.getColumnIndex("join_mode")));
        teamInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        teamInfo.setMember_num(cursor.getInt(cursor.getColumnIndex("member_num")));
        teamInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        teamInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        teamInfo.setTeam_id(cursor.getString(cursor.getColumnIndex("team_id")));
        teamInfo.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        teamInfo.setServer_sustom(cursor.getString(cursor.getColumnIndex("server_sustom")));
        teamInfo.setInviterule(cursor.getInt(cursor.getColumnIndex("inviterule")));
        teamInfo.setMember_updated_at(cursor.getLong(cursor.getColumnIndex("member_updated_at")));
        teamInfo.setUpdated_at(cursor.getLong(cursor.getColumnIndex("updated_at")));
        teamInfo.setValid(cursor.getShort(cursor.getColumnIndex("valid")) == 1);
        return teamInfo;
    }

    /**
     * key is used as a raw LIKE pattern, so wildcards must be part of it, e.g. "%dev%".
     * pageOffset[0] is the limit and pageOffset[1] the offset: {20, 40} returns up to 20 rows
     * starting at the 41st match. Fewer than two values means no paging.
     */
    public List<TeamInfo> searchTeamInfo(String key, long... pageOffset) throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        if (pageOffset != null && pageOffset.length >= 2) {
            queryBuilder.limit(pageOffset[0]).offset(pageOffset[1]).
                    where().like("name", key);
        } else {
            queryBuilder.where().like("name", key).query();
        }
        return DaoFactory.getTeamInfoDao().query(queryBuilder, false);
    }

    @Override
    public void removeTeamManager(String teamId, String userId,
                                  Collection<UserIdentifierInfo> contacts) {
        // Parallel account and app-key arrays, one entry per contact.
        String[] accounts = new String[contacts.size()];
        String[] domains = new String[contacts.size()];
        int index = 0;
        for (UserIdentifierInfo contact : contacts) {
            accounts[index] = contact.getAccount();
            domains[index] = contact.getAppKey();
            index++;
        }
        byte[] pack = IMRequest.prepareRemoveTeamManager(teamId, userId, accounts, domains);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);

    }

    @Override
    public void removeTeamMembers(String teamId, String userId,
                                  Collection<UserIdentifierInfo> contacts) {
        // Same array layout as removeTeamManager.
        String[] accounts = new String[contacts.size()];
        String[] domains = new String[contacts.size()];
        int index = 0;
        for (UserIdentifierInfo contact : contacts) {
            accounts[index] = contact.getAccount();
            domains[index] = contact.getAppKey();
            index++;
        }
        byte[] pack = IMRequest.prepareRemoveTeamMember(teamId, userId, accounts, domains);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void transferManager(String teamId, String userId, String newTeamOwnerId, boolean leave) {
        byte[] pack = IMRequest.prepareTransferManager(teamId, userId, newTeamOwnerId, leave);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void dismissTeam(String teamId, String userId) {
        byte[] pack = IMRequest.prepareDismissTeam(teamId, userId);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void applyTeam(String teamId, String nickInTeam, String userId, String reason) {
        byte[] pack = IMRequest.prepareApplyTeam(teamId, nickInTeam, userId, reason);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void getTeamBulletin(String teamId, String userId, int page, int size) {
        byte[] pack = IMRequest.prepareGetTeamBulletin(teamId, userId, page, size);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void addTeamBulletin(String teamId, String userId, BulletinInfo bulletinInfo) {
        byte[] pack = IMRequest.prepareAddTeamBulletin(teamId, userId, bulletinInfo);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void updateTeamHead(String teamId, String userId, String headInfo) {
        byte[] pack = IMRequest.prepareUpdateTeamHead(teamId, userId, headInfo);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void passTeamApply(String teamId, String userId, String applicant, String applicantApp, String nickInTeam, String reason) {
        byte[] pack = IMRequest.preparePassTeamApply(teamId, userId, applicant, applicantApp, nickInTeam, reason);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    public void rejectTeamApply(String teamId, String userId, String applicant, String applicantApp, String reason) {
        byte[] pack = IMRequest.prepareRejectTeamApply(teamId, userId, applicant, applicantApp, reason);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
        // Records the rejected applicant on ResponseHandler after the packet is queued.
        MIMClient.getManager(ResponseHandler.class).setRejectApplyId(applicant);
    }

    @Override
    public void updateTeamTaskmng(String teamId, String userId, String taskmngId) {
        byte[] pack = IMRequest.prepareUpdateTeamTaskmng(teamId, userId, taskmngId);
        MIMClient.getManager(ChatManager.class).sendBytes(pack);
    }

    @Override
    @Nullable
    public GetTeamShareFileListResp getTeamShareFileList(GetTeamShareFileListReq request) {
        // Envelope for the generic request path: cid names the command, sid the service, and each
        // call takes a fresh sequence number from SqManager.
        BaseInfo<GetTeamShareFileListReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("get_team_sharefile_list");
        baseInfo.setSid("team");
        baseInfo.setData(request);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        // Blocks for the reply. May return null.
        return MsgUtil.assembleRequestWrapper(baseInfo).request(GetTeamShareFileListResp.class);
    }

    @Override
    public void addTeamShareFile(AddTeamShareFileReq request) {
        BaseInfo<AddTeamShareFileReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("add_team_sharefile");
        baseInfo.setSid("team");
        baseInfo.setData(request);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        // The reply is requested but discarded.
        MsgUtil.assembleRequestWrapper(baseInfo).request(AddTeamShareFileReq.class);
    }

    @Override
    public RemoveTeamShareFileResp removeTeamShareFile(RemoveTeamShareFileReq request) {
        BaseInfo<RemoveTeamShareFileReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("remove_team_sharefile");
        baseInfo.setSid("team");
        baseInfo.setData(request);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestWrapper(baseInfo).request(RemoveTeamShareFileResp.class);
    }

    @Override
    public void checkFileExist(String teamId, String taskId, IMCallBack callBack) {
        // Any exception while building or sending is printed and swallowed. It is not reported
        // through callBack here.
        try {
            byte[] pack = IMRequest.prepareCheckFileExist(teamId, taskId, callBack);
            MIMClient.getManager(ChatManager.class).sendBytes(pack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取某个群成员信息
    @Override
    public Member getMember(String teamId, String account, String accountApp, String timeTag) {
        // Looks in the local member table first and asks the server only on a miss or an SQL
        // error. A member fetched from the server is not written locally here.
        Member member = null;
        try {
            member = DaoFactory.getGroupMemberDao().query(teamId, account, accountApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (member == null) {
            try {
                member = IMRequest.prepareGetTeamMemberInfo(teamId,
                        account, timeTag).request(Member.class);
            } catch (IMResponseException e) {
                MLog.e(e);
            }
        }
        return member;
    }

    @Override
    public Member updateMember(Member member) {
        // Blocking call that returns the server's updated member.
        return IMRequest.prepareUpdateTeamMemberInfo(member).request(Member.class);
    }

    //同步获取群成员信息
    @Override
    public MemberList getTeamMembersSync(String teamId, String userId, String timeTag) {
        // Blocks for the full member list, then upserts each member locally.
        MemberList list = IMRequest.prepareGetTeamMembersSync(teamId, userId,
                timeTag).request(MemberList.class);

        if (list != null && list.getMemberList() != null) {
            for (Member member : list.getMemberList()) {
                try {
                    // Each member is saved on its own, so one failure is printed and the loop
                    // continues with the rest.
                    DaoFactory.getGroupMemberDao().createOrUpdate(member);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public BulletinInfo addTeamBulletinSync(String teamId, String userId,
                                            BulletinInfo bulletinInfo) {
        return IMRequest.prepareAddTeamBulletinSync(teamId, userId, bulletinInfo)
                .request(BulletinInfo.class);
    }

    @Override
    public int removeTeamLocal(String teamid) throws SQLException {
        // Deletes only the database row. teamIds is untouched, so exists can still answer EXIST
        // for this id.
        return DaoFactory.getTeamInfoDao().delete(teamid);
    }

    @Override
    public Object addTeamMembersSync(String teamId, String userId, Collection<UserIdentifierInfo> contacts, String invitation) {
        // Same parallel-array layout as addTeamMembers, sent as a blocking request.
        String[] accounts = new String[contacts.size()];
        String[] domains = new String[contacts.size()];
        String[] usernames = new String[contacts.size()];
        int index = 0;
        for (UserIdentifierInfo contact : contacts) {
            accounts[index] = contact.getAccount();
            domains[index] = contact.getAppKey();
            usernames[index] = contact.getName();
            index++;
        }
        return IMRequest.prepareAddTeamMembersSync(teamId,
                userId, accounts, domains, usernames, invitation).request(Object.class);
    }

    @Override
    public State exists(String teamId) {
        if (!this.teamIds.isEmpty()) {
            if (teamIds.contains(teamId)) {
                return State.EXIST;
            } else {
                return State.NOT_EXIST;
            }
        }
        return State.UNKNOWN;
    }

    private void removeFromTeamIds(String teamId) {
        // Removes only the first matching entry when the list holds duplicates.
        if (!TextUtils.isEmpty(teamId) && teamIds.contains(teamId)) {
            teamIds.remove(teamId);
        }
    }

    @Override
    public void saveTeamInfo(TeamInfo teamInfo) {
        try {
            // Errors are logged, not thrown, so callers cannot tell whether the row was saved.
            DaoFactory.getTeamInfoDao().create(teamInfo);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public CreatePrivateGroupResp createPrivateGroup(CreatePrivateGroupReq req) {

        BaseInfo<CreatePrivateGroupReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("create_private_group");
        baseInfo.setSid("team");
        baseInfo.setData(req);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestWrapper(baseInfo).request(CreatePrivateGroupResp.class);
    }

    @Override
    public ApplyPrivateGroupResp applyPrivateGroup(ApplyPrivateGroupReq req) {

        BaseInfo<ApplyPrivateGroupReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("apply_private_group");
        baseInfo.setSid("team");
        baseInfo.setData(req);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        // Blocking request. A returned team is saved through the registered GroupChatManager
        // rather than through this instance directly.
        ApplyPrivateGroupResp response = MsgUtil.assembleRequestWrapper(baseInfo).request(ApplyPrivateGroupResp.class);
        if (response != null && response.getTeam() != null) {
            //保存新群
            MIMClient.getManager(GroupChatManager.class).saveTeamInfo(response.getTeam());
        }
        return response;
    }

    @Override
    public String getTeamIdsLocal() throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        // Only distinct team ids of rows whose valid column is true.
        queryBuilder.selectColumns("team_id").distinct().where().eq("valid", true);
        List<TeamInfo> teamInfos = DaoFactory.getTeamInfoDao().query(queryBuilder, false);
        StringBuilder stringBuilder = new StringBuilder();
        for (TeamInfo teamInfo : teamInfos) {
            // Each id is followed by ";", e.g. "a;b;". No rows gives an empty string.
            stringBuilder.append(teamInfo.getTeam_id()).append(";");
        }
        return stringBuilder.toString();
    }

}
