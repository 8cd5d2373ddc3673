/*
 * Declares session-list storage: saving, deleting and querying sessions by sid, by part of a sid
 * or by an integer aid type, plus unread counting and clearing. It also covers pinning, renaming,
 * per-session extra data and creating sessions for groups and private groups from a TeamInfo.
 * Every method except getSortPosition declares SQLException.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SessionFilterType;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface SessionManager {

    void save(IMSession session) throws SQLException;

    void save(List<IMSession> sessions) throws SQLException;

    void createOrUpdate(IMSession session) throws SQLException;

    /**
     * Three delete forms exist: by session object, by sid, and a form with no arguments.
     */
    void delete(IMSession session) throws SQLException;

    void delete(String sid) throws SQLException;

    void delete() throws SQLException;

    /**
     * The sid form returns one session, and the no-argument forms return lists.
     */
    IMSession query(String sid) throws SQLException;

    List<IMSession> query() throws SQLException;

    List<IMSession> queryAll() throws SQLException;

    List<IMSession> queryLikeSid(String sid) throws SQLException;

    /**
     * One overload narrows results with a SessionFilterType; the other pages them with an offset
     * and limit.
     */
    List<IMSession> queryByAidType(int aidType, SessionFilterType filterType) throws SQLException;

    List<IMSession> queryByAidType(int aidType, long offset, long limit) throws SQLException;

    List<IMSession> queryByAidTypeAndAt(int aidType) throws SQLException;

    void hasReadBySids(String[] sids) throws SQLException;

    /**
     * Clears every session's aid type, then marks the group and the subscriber sids; the boolean
     * reports the outcome.
     */
    boolean doBatch(Set<String> groups, Set<String> subscribers) throws SQLException;

    void migrateSessionDataToIM(List<IMSession> imSessions) throws SQLException;

    long getCount() throws SQLException;

    long countOf(int aidType) throws SQLException;

    void clearUnread() throws SQLException;

    /**
     * 清空可能包含联系人会话的未读数
     */
    void clearContactUnread() throws SQLException;

    /**
     * The aid type selects which sessions are counted.
     */
    int getAllUnread(int aidType) throws SQLException;

    int getContactUnread() throws SQLException;

    /**
     * toggleTopSession and updateStickTop both take a sid and a boolean, but only updateStickTop
     * returns an int.
     */
    void toggleTopSession(String sid, boolean top) throws SQLException;

    String getLastUidString() throws SQLException;

    void hasRead(String... sid) throws SQLException;

    Integer getServiceNoUnRead() throws SQLException;

    IMSession groupCreate(TeamInfo teamInfo) throws SQLException;

    IMSession privateGroupCreate(TeamInfo teamInfo, String message) throws SQLException;

    void updateNameByTeam(List<TeamInfo> teamInfoList) throws SQLException;

    void updateUnreadBySids(String[] sids) throws SQLException;

    /**
     * updateExtraBySid targets one session by sid, while updateExtraByOldExtra selects sessions by
     * their current extra value.
     */
    void updateExtraBySid(String sid, String extra) throws SQLException;

    int updateSessionName(String sid, String sessionName) throws SQLException;

    int updateStickTop(String sid, boolean stickTop) throws SQLException;

    void updateExtraByOldExtra(String oldExtra, String extra) throws SQLException;

    void restoreSendFailedState() throws SQLException;

    /**
     * 获取位置
     */
    int getSortPosition(long last, boolean isTop);
}
