/*
 * Declares the local message store: unread counting and clearing at the global, per-session and
 * contact levels, lookups by message id or session, range queries bounded by min and max, inserts
 * and updates, and raw SQL access through a Cursor. Some methods declare SQLException while others
 * return plain values, so only the former force callers to handle database errors.
 */
package com.branoro.im.sdk.manager;

import android.database.Cursor;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MessageManager {

    /**
     * hasUnread answers yes or no, while queryUnread below returns the count.
     */
    boolean hasUnread();

    int queryUnread();

    void clearUnread();

    void clearMessages(String objId);

    void clearAtMsg(String objId);

    void clearContactUnread();

    void updateReadStateForAll(boolean read);

    void restoreSendFailedState();

    /**
     * The single-sid overload is paired with an array overload that marks several sessions as read
     * in one call.
     */
    void hasReadBySids(String sid);

    /**
     * 批量更新会话消息状态为已读
     */
    void hasReadBySids(String[] sids);

    int queryUnread(String sid);

    /**
     * Gives per-session unread counts in one map, unlike queryUnread(sid), which reads one
     * session.
     */
    Map<String, Integer> queryAllUnread();

    int getOffsetById(String sid, int id, long laId);

    int getMsgPositionByTime(String sid, long time);

    Set<String> getUnreadSid();

    int queryCount(String sid);

    int remove(IMMessage imMessage);

    IMMessage queryByMid(String mid);

    List<IMMessage> queryByMids(String[] mids);

    long queryAtMsgCount(String sid, String uid);

    IMMessage queryLastAtMsg(String sid, String uid);

    List<IMMessage> queryLastAtMsgList(String sid, String objId);

    List<IMMessage> queryNotices(String sid) throws SQLException;

    List<IMMessage> queryByUnread(String sid, boolean read) throws SQLException;

    void update(String sid, boolean read) throws SQLException;

    void updateDeliveryState(String mid, int state) throws SQLException;

    /**
     * query and queryChatList share the same sid with a min to max range signature and both
     * declare SQLException.
     */
    List<IMMessage> query(String sid, long min, long max) throws SQLException;

    List<IMMessage> queryChatList(String sid, long min, long max) throws SQLException;

    IMMessage queryLast(String sid);

    IMMessage querySent(String mid) throws SQLException;

    IMMessage querySent(int id) throws SQLException;

    /**
     * The batch and single-message forms of createOrUpdate both declare SQLException.
     */
    void createOrUpdate(List<IMMessage> messages) throws SQLException;

    void createOrUpdate(IMMessage imMessage) throws SQLException;

    List<IMMessage> query(String toId, MessageType type, MessageType.SubType subType) throws SQLException;

    void createTeamMsg(TeamInfo teamInfo);

    /**
     * Runs raw SQL with varargs bind arguments; the caller must close the returned Cursor, and
     * parseCursor reads its current row into an IMMessage.
     */
    Cursor query(String sql, String... args);

    long countByBody(String args);

    IMMessage parseCursor(Cursor cursor, IMMessage im);

    /**
     * 查询指定类型的消息
     */
    List<IMMessage> query(String sid, MessageType type, MessageType.SubType subType, long min, long max) throws SQLException;

    long updateFname(String uid, String sid, String fName);

    /**
     * The trailing varargs are passed as extra where arguments beside the session id and keyword.
     */
    long queryForKeywordCount(String sid, String searchKeyword, String... whereArgs) throws SQLException;

    void clearAllMessage();
}
