/*
 * Implements the message store over one table through two access paths: raw SQL on the writable
 * database for counts and bulk updates, and the ORMLite DAO for typed queries and saves. Both
 * paths fetch their handle from the shared open helper on every call, so nothing is cached here.
 * Unread state lives in isLocalRead and isAtMe, and marking a message read also clears its @-me
 * flag. createOrUpdate removes duplicates by mid before saving. Paged queries order by timestamp
 * and then id, and getOffsetById counts rows in the same order, so its result lines up with those
 * pages.
 */
package com.branoro.im.sdk.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 消息管理者：Message 表的读写。未读是 isLocalRead = 0，被@是 isAtMe = 1；列表按 timestamp 从新到旧，
 * min、max 是分页的 limit、offset。
 */
public class MessageManagerImpl implements MessageManager {

    private static final String TABLE = "Message";
    /**
     * UNREAD is spliced into WHERE clauses and READ into SET clauses. READ also clears isAtMe, so
     * a message marked read no longer counts as an @-mention.
     */
    private static final String UNREAD = "isLocalRead = 0";
    private static final String READ = "isLocalRead = 1, isAtMe = 0";

    /**
     * Fetches the DAO from the helper on each call and can throw SQLException. Callers either
     * propagate that exception or log it and return a fallback value.
     */
    private Dao<IMMessage, Integer> dao() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getMessageDao();
    }

    private SQLiteDatabase db() {
        return IMSQLiteOpenHelper.getHelper().getWritableDatabase();
    }

    /**
     * set 与 where 中的 ? 依次由 args 填入。
     */
    private void update(String set, String where, Object... args) {
        // set and where are joined as raw SQL text, and only the values in args are bound. Callers
        // therefore pass fixed fragments and put every variable value into args, in the same order
        // as the ? markers.
        db().execSQL("update " + TABLE + " set " + set + " where " + where, args);
    }

    private long count(String where, String... args) {
        Cursor cursor = db().rawQuery("select count(*) from " + TABLE + " where " + where, args);
        try {
            // Reads the single count(*) value and falls back to 0 if the cursor has no row. The
            // finally block closes the cursor even when reading throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds a comma-separated run of ? markers for an IN list: a count of 3 gives "?,?,?", and 0
     * gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    @Override
    public boolean hasUnread() {
        return queryUnread() > 0;
    }

    @Override
    public int queryUnread() {
        return (int) count(UNREAD);
    }

    @Override
    public void clearUnread() {
        // Marks every unread row in every session as read and clears isAtMe on those rows. Rows
        // that are already read are not touched, so their isAtMe stays as it was.
        update(READ, UNREAD);
    }

    @Override
    public void clearMessages(String objId) {
        // Deletes all rows of one session by sId; the number of deleted rows is discarded.
        db().delete(TABLE, "sId = ?", new String[]{objId});
    }

    @Override
    public void clearAtMsg(String objId) {
        // Clears the @-me flag for the whole session but leaves isLocalRead unchanged, so unread
        // counts stay the same.
        update("isAtMe = 0", "sId = ?", objId);
    }

    /**
     * 单聊会话的 sid 含分隔符，群通知会话以 "team" 开头。
     */
    @Override
    public void clearContactUnread() {
        String delimiter = MIMClient.getSidDelimiter();
        // Matches sessions whose sId contains the delimiter but skips those that start with team
        // followed by the delimiter. With a delimiter of "#", "a#b" is marked read and "team#1" is
        // left alone.
        update(READ, UNREAD + " and sId like ? and sId not like ?", "%" + delimiter + "%", "team" + delimiter + "%");
    }

    @Override
    public void updateReadStateForAll(boolean read) {
        // Sets isLocalRead on every row through the always-true 1 = 1 clause. Unlike READ, it
        // leaves isAtMe alone.
        update("isLocalRead = ?", "1 = 1", read ? 1 : 0);
    }

    /**
     * 上次运行时未发完的消息标为发送失败，可重发。
     */
    @Override
    public void restoreSendFailedState() {
        // Values bind in order: the SET marker gets the failed state and the WHERE marker gets the
        // sending state, so every row still sending becomes failed.
        update("msgDeliveryState = ?", "msgDeliveryState = ?",
                IMMessage.DeliveryState.MSG_SEND_FAILED.getState(), IMMessage.DeliveryState.MSG_SENDING.getState());
    }

    @Override
    public void hasReadBySids(String sid) {
        hasReadBySids(new String[]{sid});
    }

    @Override
    public void hasReadBySids(String[] sids) {
        // A null or empty array returns without touching the database.
        if (sids != null && sids.length > 0) {
            // The cast to Object[] passes the strings as the varargs array itself, giving one
            // bound value per generated marker.
            update(READ, UNREAD + " and sId in (" + placeholders(sids.length) + ")", (Object[]) sids);
        }
    }

    @Override
    public int queryUnread(String sid) {
        return (int) count(UNREAD + " and sId = ?", sid);
    }

    @Override
    public Map<String, Integer> queryAllUnread() {
        Map<String, Integer> map = new HashMap<>();
        // Groups unread rows by sId, so a session with no unread rows is absent from the map
        // rather than mapped to 0. The null args match an SQL string that has no markers.
        Cursor cursor = db().rawQuery("select sId, count(*) from " + TABLE + " where " + UNREAD + " group by sId", null);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /**
     * 比该消息新的消息条数，即它在从新到旧的列表中的位置。
     */
    @Override
    public int getOffsetById(String sid, int id, long laId) {
        // Counts the rows that sort ahead of this one under timestamp then id descending: newer
        // timestamps, or the same timestamp with a larger id. With rows (t=5,id=9), (t=5,id=7) and
        // (t=3,id=8), asking for id 7 with laId 5 gives 1, which is its zero-based offset.
        return (int) count("sId = ? and (timestamp > ? or (timestamp = ? and id > ?))",
                sid, String.valueOf(laId), String.valueOf(laId), String.valueOf(id));
    }

    @Override
    public int getMsgPositionByTime(String sid, long time) {
        // Counts rows at or after time, newest first. For timestamps 10, 8 and 5, a time of 8
        // gives 2.
        return (int) count("sId = ? and timestamp >= ?", sid, String.valueOf(time));
    }

    @Override
    public Set<String> getUnreadSid() {
        // Reuses the grouped query, so a sid appears only if it has at least one unread row.
        return new HashSet<>(queryAllUnread().keySet());
    }

    @Override
    public int queryCount(String sid) {
        return (int) count("sId = ?", sid);
    }

    @Override
    public int remove(IMMessage imMessage) {
        try {
            // Returns the DAO's deleted-row count; a SQL failure is logged and reported as 0.
            return dao().deleteById(imMessage.getId());
        } catch (SQLException e) {
            MLog.e(e);
            return 0;
        }
    }

    @Override
    public IMMessage queryByMid(String mid) {
        try {
            // Returns the first row with this mid, or null. A SQL error is logged and also gives
            // null, so callers cannot tell the two cases apart.
            return dao().queryBuilder().where().eq("mid", mid).queryForFirst();
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    @Override
    public List<IMMessage> queryByMids(String[] mids) {
        try {
            // On error, returns an empty list instead of null.
            return dao().queryBuilder().where().in("mid", (Object[]) mids).query();
        } catch (SQLException e) {
            MLog.e(e);
            return new ArrayList<>();
        }
    }

    @Override
    public long queryAtMsgCount(String sid, String uid) {
        // Counts unread @-me rows in the session that were sent by someone other than uid, so the
        // user's own messages never count.
        return count(UNREAD + " and isAtMe = 1 and sId = ? and fId <> ?", sid, uid);
    }

    /**
     * 会话中最新一条未读的@我的消息（参数依次为 sid 与本人 uid）。
     */
    @Override
    public IMMessage queryLastAtMsg(String sid, String uid) {
        List<IMMessage> list = queryLastAtMsgList(sid, uid);
        // Takes the head of the newest-first list; both an empty list and a query error give null.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<IMMessage> queryLastAtMsgList(String sid, String objId) {
        try {
            QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
            // Applies the same four conditions as queryAtMsgCount through ORMLite, with objId as
            // the excluded sender.
            builder.where().eq("sId", sid).and().eq("isAtMe", 1).and().eq("isLocalRead", 0).and().ne("fId", objId);
            return builder.orderBy("timestamp", false).query();
        } catch (SQLException e) {
            MLog.e(e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<IMMessage> queryNotices(String sid) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // Returns only the session's group-notification rows, newest first. SQL errors propagate
        // here, unlike the single-row lookups.
        builder.where().eq("sId", sid).and().eq("type", MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        return builder.orderBy("timestamp", false).query();
    }

    @Override
    public List<IMMessage> queryByUnread(String sid, boolean read) throws SQLException {
        // The flag is mapped inversely: read true matches isLocalRead 0 and false matches 1. No
        // ordering is applied.
        return dao().queryBuilder().where().eq("sId", sid).and().eq("isLocalRead", read ? 0 : 1).query();
    }

    /**
     * read 与 queryByUnread 同义：true 标为未读，false 标为已读。
     */
    @Override
    public void update(String sid, boolean read) throws SQLException {
        // true sets only isLocalRead = 0 and keeps isAtMe; false applies READ, which also clears
        // isAtMe.
        update(read ? "isLocalRead = 0" : READ, "sId = ?", sid);
    }

    @Override
    public void updateDeliveryState(String mid, int state) throws SQLException {
        // state binds to the SET marker and mid to the WHERE marker. A mid with no row updates
        // nothing and raises no error.
        update("msgDeliveryState = ?", "mid = ?", state, mid);
    }

    @Override
    public List<IMMessage> query(String sid, long min, long max) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        builder.where().eq("sId", sid);
        // Passing min 20 and max 40 returns the 20 rows that come after the newest 40. The id
        // tiebreak keeps rows with equal timestamps in a stable order across pages.
        return builder.orderBy("timestamp", false).orderBy("id", false).limit(min).offset(max).query();
    }

    /**
     * 聊天窗口的消息：可见且未被远程删除的。
     */
    @Override
    public List<IMMessage> queryChatList(String sid, long min, long max) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // The visible and msgIsDeleted filters drop rows, so page positions here can differ from
        // query(sid, ...) and from getOffsetById, which count every row of the session.
        builder.where().eq("sId", sid).and().eq("visible", 1).and().eq("msgIsDeleted", 0);
        return builder.orderBy("timestamp", false).orderBy("id", false).limit(min).offset(max).query();
    }

    @Override
    public IMMessage queryLast(String sid) {
        try {
            // Fetches a page of one row at offset zero: the newest row by timestamp then id,
            // whatever its visibility.
            List<IMMessage> list = query(sid, 1, 0);
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    @Override
    public IMMessage querySent(String mid) throws SQLException {
        // Matches the msgLocalSeq column against the given string and returns the first row, or
        // null.
        return dao().queryBuilder().where().eq("msgLocalSeq", mid).queryForFirst();
    }

    /**
     * 按发送时的 sq 找最近一条发送中的消息。
     */
    @Override
    public IMMessage querySent(int id) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        builder.where().eq("sq", id).and().eq("msgDeliveryState", IMMessage.DeliveryState.MSG_SENDING.getState());
        // Ordering by id descending picks the most recently inserted row when several sending rows
        // share the same sq.
        return builder.orderBy("id", false).queryForFirst();
    }

    @Override
    public void createOrUpdate(final List<IMMessage> messages) throws SQLException {
        // Null or empty input returns before a batch is opened.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        try {
            // Runs all the saves as one DAO batch, each through the synchronized single-message
            // createOrUpdate, so mid deduplication still applies.
            dao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (IMMessage message : messages) {
                        createOrUpdate(message);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Rethrows any batch failure as SQLException, wrapping non-SQL exceptions so the
            // declared signature holds.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }
    }

    /**
     * 没有本地 id 的消息按 mid 找已存的行，有则覆盖，所以同一消息收到两次只存一条。
     */
    @Override
    public synchronized void createOrUpdate(IMMessage imMessage) throws SQLException {
        // The mid lookup runs only for rows with no local id and a non-empty mid; any other
        // message goes straight to the DAO.
        if (imMessage.getId() == 0 && !TextUtils.isEmpty(imMessage.getMid())) {
            IMMessage stored = queryByMid(imMessage.getMid());
            if (stored != null) {
                // Copying the stored id makes the DAO update that row instead of inserting one.
                // Because the method is synchronized, two threads using this instance cannot both
                // find no row and insert the same mid twice.
                imMessage.setId(stored.getId());
            }
        }
        dao().createOrUpdate(imMessage);
    }

    /**
     * 条件 sId = toId（群通知会话），按类型与子类型。
     */
    @Override
    public List<IMMessage> query(String toId, MessageType type, MessageType.SubType subType) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        // type and subType are dereferenced directly, so both must be non-null here. The
        // five-argument query below instead treats a null subType as no filter.
        builder.where().eq("sId", toId).and().eq("type", type.getTypeValue()).and().eq("subType", subType.getValue());
        return builder.orderBy("timestamp", false).query();
    }

    /**
     * 群创建时的本地消息，作为会话的最后一条消息。
     */
    @Override
    public void createTeamMsg(TeamInfo teamInfo) {
        IMMessage imMessage = new IMMessage();
        imMessage.setScene(IMMessage.SCENE_TEAM_G);
        // sId, toId and mid all take the team id, so repeated calls for the same team reuse one
        // row through mid deduplication.
        imMessage.setSId(teamInfo.getTeam_id());
        imMessage.setToId(teamInfo.getTeam_id());
        imMessage.setFId(teamInfo.getOwner());
        imMessage.setFName(teamInfo.getName());
        imMessage.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE.getValue());
        imMessage.setBody(teamInfo.getName());
        imMessage.setMid(teamInfo.getTeam_id());
        // A created_at below 10000000000 is taken as seconds and scaled to milliseconds, so 5
        // becomes 5000. Larger values pass through unchanged.
        imMessage.setTimestamp(teamInfo.getCreated_at() < 10000000000L ? teamInfo.getCreated_at() * 1000L : teamInfo.getCreated_at());
        // Saved as already read, so creating a team adds nothing to unread counts.
        imMessage.setIsLocalRead(1);
        try {
            // A save failure is only logged, and the team info itself is not affected.
            createOrUpdate(imMessage);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public Cursor query(String sql, String... args) {
        // Runs arbitrary SQL on the writable database and returns the open cursor; the caller owns
        // it and must close it.
        return db().rawQuery(sql, args);
    }

    @Override
    public long countByBody(String args) {
        // Counts rows across all sessions whose body exactly equals the argument.
        return count("body = ?", args);
    }

    /**
     * 按 @DatabaseField 字段名取列，游标中没有的列保持原值。
     */
    @Override
    public IMMessage parseCursor(Cursor cursor, IMMessage im) {
        // Scans only the fields declared on IMMessage itself, not inherited ones.
        for (Field field : IMMessage.class.getDeclaredFields()) {
            // Fields without the annotation and columns missing from the cursor both give -1 and
            // are skipped.
            int index = field.isAnnotationPresent(DatabaseField.class) ? cursor.getColumnIndex(field.getName()) : -1;
            if (index < 0) {
                continue;
            }
            try {
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Copies only int, long and String fields; fields of other types keep their
                // current value even when the column exists.
                if (type == int.class) {
                    field.setInt(im, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(im, cursor.getLong(index));
                } else if (type == String.class) {
                    field.set(im, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                // An access failure on one field is logged, and the loop moves on to the next
                // field.
                MLog.e(e);
            }
        }
        return im;
    }

    @Override
    public List<IMMessage> query(String sid, MessageType type, MessageType.SubType subType, long min, long max) throws SQLException {
        QueryBuilder<IMMessage, Integer> builder = dao().queryBuilder();
        Where<IMMessage, Integer> where = builder.where().eq("sId", sid).and().eq("type", type.getTypeValue());
        // A null subType drops that condition and matches every subtype of the type.
        if (subType != null) {
            where.and().eq("subType", subType.getValue());
        }
        // Sorted by timestamp only, without the id tiebreak used by the chat-list queries.
        return builder.orderBy("timestamp", false).limit(min).offset(max).query();
    }

    /**
     * 群成员改了群昵称：更新他在该群（sid）里发的消息的发送者名称。
     */
    @Override
    public long updateFname(String uid, String sid, String fName) {
        // The returned count is every row from that sender in the session after the update, found
        // with the same WHERE as the update.
        update("fName = ?", "fId = ? and sId = ?", fName, uid, sid);
        return count("fId = ? and sId = ?", uid, sid);
    }

    @Override
    public long queryForKeywordCount(String sid, String searchKeyword, String... whereArgs) throws SQLException {
        // With no columns there is nothing to match, so 0 is returned without running a query.
        if (whereArgs == null || whereArgs.length == 0) {
            return 0;
        }
        List<String> args = new ArrayList<>(Arrays.asList(sid));
        StringBuilder like = new StringBuilder();
        for (String column : whereArgs) {
            // Removes backticks from each name before quoting it: columns body and fName produce
            // `body` like ? or `fName` like ?.
            like.append(like.length() == 0 ? "" : " or ").append('`').append(column.replace("`", "")).append("` like ?");
            // Binds one %keyword% pattern per column. A % or _ inside the keyword still acts as a
            // LIKE wildcard.
            args.add("%" + searchKeyword + "%");
        }
        // args holds sid first and then one pattern per column, matching the order of the markers.
        return count("sId = ? and (" + like + ")", args.toArray(new String[0]));
    }

    @Override
    public void clearAllMessage() {
        // A null where clause deletes every row of the table, across all sessions.
        db().delete(TABLE, null, null);
    }
}
