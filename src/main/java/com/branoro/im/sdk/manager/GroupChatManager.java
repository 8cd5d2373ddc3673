/*
 * Declares the group (team) contract: creating groups, reading and changing team info, members,
 * managers, bulletins, applications and shared files, plus local storage of teams. Several
 * operations come in two shapes: a void form and a form that returns its result directly, such as
 * getTeamMembers beside getTeamMembersSync and addTeamBulletin beside addTeamBulletinSync. Local
 * data is read through raw SQL Cursors and through methods that declare SQLException.
 */
package com.branoro.im.sdk.manager;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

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
import com.branoro.im.sdk.network.IMCallBack;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface GroupChatManager {
    /**
     * A third value beside EXIST and NOT_EXIST, so a caller must not read every non-EXIST answer
     * from exists as absence.
     */
    enum State {
        EXIST,
        NOT_EXIST,
        UNKNOWN;
    }

    void createGroup(Collection<UserIdentifierInfo> users, String headInfo, String owner, String teamName);

    /**
     * Group creation from departments; the room name may be null.
     */
    void createGroupByDept(@NonNull String deptIds, @Nullable String roomName);

    void getTeamInfo(String teamId, String userId);

    /**
     * Bulletins are read one page at a time, with page and size chosen by the caller.
     */
    void getTeamBulletin(String teamId, String userId, int page, int size);

    /**
     * The same timeTag parameter appears on getTeamMembersSync, getMember and getGroups.
     */
    void getTeamMembers(String teamId, String userId, String timeTag);

    void addTeamMembers(String teamId, String userId, Collection<UserIdentifierInfo> users, String invitation);

    void removeTeamMembers(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void addTeamManager(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void removeTeamManager(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void leaveTeam(String teamId, String userId);

    void dismissTeam(String teamId, String userId);

    void transferManager(String teamId, String userId, String newTeamOwnerId, boolean leave);

    void addTeamBulletin(String teamId, String userId, BulletinInfo bulletinInfo);

    void updateTeamInfo(TeamInfo teamInfo, String userId);

    void applyTeam(String teamId, String nickInTeam, String userId, String reason);

    void passTeamApply(String teamId, String userId, String applicant, String applicantApp, String nickInTeam, String reason);

    void rejectTeamApply(String teamId, String userId, String applicant, String applicantApp, String reason);

    void updateTeamHead(String teamId, String userId, String headInfo);

    /**
     * Unlike the other void operations, this one takes an IMCallBack for its result.
     */
    void checkFileExist(String teamId, String taskId, IMCallBack imCallBack);

    /**
     * Adds one team id to a cache that clearCacheTeamIds empties all at once.
     */
    void addCacheTeamid(String teamId);

    void clearCacheTeamIds();

    State exists(String groupId);

    /**
     * Runs raw SQL with varargs bind arguments; the caller owns the returned Android Cursor and
     * must close it, and parseCursor turns its current row into a TeamInfo.
     */
    Cursor query(String sql, String... args);

    String getTeamIdsLocal() throws SQLException;

    void updateTeamTaskmng(String teamId, String userId, String taskmngId);

    MemberList getTeamMembersSync(String teamId, String userId, String timeTag);

    /**
     * Returns Object rather than a typed result, so callers must check the runtime type before
     * using it.
     */
    Object addTeamMembersSync(String teamId, String userId, Collection<UserIdentifierInfo> users, String invitation);

    BulletinInfo addTeamBulletinSync(String teamId, String userId, BulletinInfo bulletinInfo);

    int removeTeamLocal(String teamId) throws SQLException;

    void saveTeamInfo(TeamInfo teamInfo);

    TeamInfo getTeamInfoLocal(String teamId) throws SQLException;

    TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo);

    List<TeamInfo> getGroups(String userId, String timeTag);

    @Nullable
    GetTeamShareFileListResp getTeamShareFileList(GetTeamShareFileListReq req);

    /**
     * Unlike the other share-file calls, it returns no response object.
     */
    void addTeamShareFile(AddTeamShareFileReq req);

    RemoveTeamShareFileResp removeTeamShareFile(RemoveTeamShareFileReq req);

    CreatePrivateGroupResp createPrivateGroup(CreatePrivateGroupReq req);

    ApplyPrivateGroupResp applyPrivateGroup(ApplyPrivateGroupReq req);

    /**
     * 修改自己的(群内)昵称
     */
    Member updateMember(Member member);

    Member getMember(String teamId, String account, String accountApp, String timeTag);

    @WorkerThread
    LocalGroupMemberInfo getLocalGroupMemberInfo(String teamId) throws SQLException;
}
