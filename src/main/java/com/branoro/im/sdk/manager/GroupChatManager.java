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

/**
 * Team (group) operations: asynchronous requests, Sync variants that return the result directly,
 * and local database access.
 */
public interface GroupChatManager {
    /**
     * Result of exists: UNKNOWN is separate from NOT_EXIST, so a caller can tell an undetermined
     * lookup from a confirmed absence.
     */
    enum State {
        EXIST,
        NOT_EXIST,
        UNKNOWN;
    }

    void createGroup(Collection<UserIdentifierInfo> users, String inviteMsg, String refId, String requestId);

    /**
     * Group creation from a department; the request id may be null.
     */
    void createGroupByDept(@NonNull String deptId, @Nullable String requestIdString);

    void getTeamInfo(String teamId, String requestId);

    /**
     * Bulletins are paged by page and size.
     */
    void getTeamBulletin(String teamId, String requestId, int page, int size);

    void getTeamMembers(String teamId, String requestId, String extra);

    void addTeamMembers(String teamId, String userId, Collection<UserIdentifierInfo> users, String requestId);

    void removeTeamMembers(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void addTeamManager(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void removeTeamManager(String teamId, String userId, Collection<UserIdentifierInfo> users);

    void leaveTeam(String teamId, String userId);

    void dismissTeam(String teamId, String userId);

    void transferManager(String teamId, String userId, String newTeamOwnerId, boolean isAutoSelected);

    void addTeamBulletin(String teamId, String userId, BulletinInfo bulletinInfo);

    void updateTeamInfo(TeamInfo teamInfo, String msgId);

    void applyTeam(String applicant, String teamId, String msg, String refId);

    void passTeamApply(String applicant, String teamId, String inviter, String newMemberId, String id, String msg);

    void rejectTeamApply(String applicant, String teamId, String inviter, String id, String msg);

    void updateTeamHead(String teamId, String head, String requestId);

    void checkFileExist(String filePath, String fileId, IMCallBack imCallBack);

    void addCacheTeamid(String groups);

    void clearCacheTeamIds();

    State exists(String groupId);

    /**
     * Raw query against the local store; the caller owns the returned Cursor and must close it.
     */
    Cursor query(String sql, String... args);

    String getTeamIdsLocal() throws SQLException;

    void updateTeamTaskmng(String teamId, String category, String requestId);

    /**
     * Synchronous counterparts of getTeamMembers, addTeamMembers and addTeamBulletin; they return
     * the result instead of posting an event.
     */
    MemberList getTeamMembersSync(String teamId, String userId, String requestId);

    Object addTeamMembersSync(String teamId, String userId, Collection<UserIdentifierInfo> users, String requestId);

    BulletinInfo addTeamBulletinSync(String teamId, String userId, BulletinInfo bulletinInfo);

    /**
     * Local-only removal; returns the affected row count and does not tell the server.
     */
    int removeTeamLocal(String teamId) throws SQLException;

    void saveTeamInfo(TeamInfo teamInfo);

    TeamInfo getTeamInfoLocal(String teamId) throws SQLException;

    /**
     * Fills the given TeamInfo from the cursor's current row.
     */
    TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo);

    List<TeamInfo> getGroups(String size, String userId);

    /**
     * May return null, so callers must check the result.
     */
    @Nullable
    GetTeamShareFileListResp getTeamShareFileList(GetTeamShareFileListReq req);

    void addTeamShareFile(AddTeamShareFileReq req);

    RemoveTeamShareFileResp removeTeamShareFile(RemoveTeamShareFileReq req);

    CreatePrivateGroupResp createPrivateGroup(CreatePrivateGroupReq req);

    ApplyPrivateGroupResp applyPrivateGroup(ApplyPrivateGroupReq req);

    /**
     * 修改自己的(群内)昵称
     */
    Member updateMember(Member member);

    Member getMember(String userId, String teamId, String msg, String refId);

    /**
     * Touches the database, so it must not be called on the main thread.
     */
    @WorkerThread
    LocalGroupMemberInfo getLocalGroupMemberInfo(String userId) throws SQLException;
}
