package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SessionFilterType;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 会话管理者
 */
@NBSInstrumented
public class SessionManagerImpl implements SessionManager {

    private final ReentrantLock createOrUpdateLock = new ReentrantLock(false);

    /**
     * 创建获更新一条会话记录
     *
     * @param entity
     * @throws SQLException
     */
    @Override
    public void createOrUpdate(IMSession entity) throws SQLException {
        synchronized (createOrUpdateLock) {
            IMSQLiteOpenHelper.getHelper().getSessionDao().createOrUpdate(entity);
        }
    }

    /**
     * 查询会话
     * 1、可用于判断Session是否存在
     * 2、可用于获取Session的更新时间戳
     * 3、可用于获取Session的未读数
     *
     * @param sid 会话ID
     * @return
     * @throws SQLException
     */
    @Override
    public IMSession query(String sid) throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().eq("sid", sid);
        queryBuilder.orderBy("last", false);
        return queryBuilder.queryForFirst();
    }

    /**
     * 获取普通会话列表
     *
     * @return
     * @throws SQLException
     */
    @Override
    public List<IMSession> queryAll() throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().eq("aid_type", 0);
        queryBuilder.orderBy("isTop", false).orderBy("last", false);
        return queryBuilder.query();
    }

    @Override
    public List<IMSession> queryLikeSid(String sid) throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().like("sid", sid);
        queryBuilder.orderBy("isTop", false).orderBy("last", false);
        return queryBuilder.query();
    }

    @Override
    public List<IMSession> queryByAidType(int aidType, SessionFilterType filterType) throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        Where<IMSession, Integer> where = queryBuilder.where().eq("aid_type", aidType);
        switch (filterType) {
            case GROUP: {
                // 过滤掉服务号会话 和 点对点会话
                where.and().not().like("sid", "service_no_%")
                        .and().not().like("sid", "%" + MIMClient.getSidDelimiter() + "%")
                        .and().not().like("sid", "sn_aid%");
                break;
            }
            case UNREAD: {
                // 过滤出有未读消息的会话
                where.and().gt("unread", 0);
                break;
            }
            case SERVICE_NO: {
                // 过滤出服务号会话
                where.and().or(
                        where.like("sid", "service_no_%"),
                        where.like("sid", "sn_aid%"));
                break;
            }
            default:
                break;
        }
        queryBuilder.orderBy("isTop", false).orderBy("last", false);
        return queryBuilder.query();
    }

    @Override
    public List<IMSession> queryByAidType(int aidType, long offset, long limit) throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().eq("aid_type", aidType);
        queryBuilder.orderBy("isTop", false).orderBy("last", false).offset(offset).limit(limit);
        return queryBuilder.query();
    }

    @Override
    public List<IMSession> queryByAidTypeAndAt(int aidType) throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().eq("aid_type", aidType).or().eq("hasAt", true);
        queryBuilder.orderBy("isTop", false).orderBy("last", false);
        return queryBuilder.query();
    }

    @Override
    public List<IMSession> query() throws SQLException {
        QueryBuilder<IMSession, Integer> queryBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder();
        queryBuilder.where().isNotNull("groupId").and().eq("isShown", true);
        queryBuilder.groupBy("groupId");
        queryBuilder.orderBy("isTop", false);
        queryBuilder.orderBy("last", false);
        return queryBuilder.query();
    }

    @Override
    public void save(IMSession entity) throws SQLException {
        if (entity != null) {
            IMSQLiteOpenHelper.getHelper().getSessionDao().create(entity);
        }
    }

    @Override
    public void save(List<IMSession> entities) throws SQLException {
        for (IMSession entity : entities) {
            save(entity);
        }
    }

    @Override
    public void delete(IMSession entity) throws SQLException {
        DeleteBuilder<IMSession, Integer> deleteBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().deleteBuilder();
        deleteBuilder.where().eq("id", entity.getId());
        deleteBuilder.delete();
    }

    @Override
    public void delete(String sid) throws SQLException {
        DeleteBuilder<IMSession, Integer> deleteBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().deleteBuilder();
        deleteBuilder.where().eq("sid", sid);
        deleteBuilder.delete();
    }

    @Override
    public void delete() throws SQLException {
        IMSQLiteOpenHelper.getHelper().getSessionDao().deleteBuilder().delete();
    }

    @Override
    public long getCount() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder().countOf();
    }

    /**
     * 更新会话标题
     * @param sid
     * @param title
     * @throws SQLException
     */
    @Override
    public int updateSessionName(String sid, String title) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.where().eq("sid", sid);
        updateBuilder.updateColumnValue("name", title);
        return updateBuilder.update();
    }

    @Override
    public String getLastUidString()throws SQLException{
        Dao<IMSession,Integer> dao = IMSQLiteOpenHelper.getHelper().getSessionDao();
        List<IMSession> sessions = dao.queryBuilder().distinct().where().eq("isShown", true).and().isNotNull("uid").query();

        StringBuilder uidBuilder = new StringBuilder();

        for (IMSession session : sessions){
            uidBuilder.append(session.getUid()).append(";");
        }

        return uidBuilder.toString();
    }

    /**
     * 使用事件通知置顶或取消置顶会话
     * @param sid
     * @param isTop
     * @throws SQLException
     */
    @Override
    public void toggleTopSession(String sid, boolean isTop) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.where().eq("sid", sid);
        updateBuilder.updateColumnValue("isTop", isTop);
        updateBuilder.update();
    }

    /**
     * 将会话整所有的发送失败状态设置为发送中
     *
     * @throws SQLException
     */
    @Override
    public void restoreSendFailedState() throws SQLException {
        String editSql = "UPDATE Session SET extra = replace(extra, 'msgDeliveryState\\\":2', 'msgDeliveryState\\\":1') WHERE extra like '%msgDeliveryState\\\":2%'";

        IMSQLiteOpenHelper.getHelper().getSessionDao().executeRaw(editSql);
    }

    /**
     * 更改置顶状态
     * @param sid
     * @param isTop
     * @return
     * @throws SQLException
     */
    @Override
    public int updateStickTop(String sid, boolean isTop) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.where().eq("sid", sid);
        updateBuilder.updateColumnValue("isTop", isTop);
        return updateBuilder.update();
    }

    /**
     * 群信息更新
     * @param updateTeams
     */
    @Override
    public void updateNameByTeam(List<TeamInfo> updateTeams) throws SQLException {
        if(updateTeams != null && !updateTeams.isEmpty()) {
            Dao<IMSession, Integer> dao = IMSQLiteOpenHelper.getHelper().getSessionDao();
            DatabaseConnection connection = dao.startThreadConnection();
            dao.setAutoCommit(connection, false);
            for(TeamInfo info : updateTeams) {
                if(info == null)
                    continue;
                UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
                updateBuilder.where().eq("sid", info.getTeam_id());
                updateBuilder.updateColumnValue("name", new SelectArg(info.getName()));
                updateBuilder.update();
            }
            dao.commit(connection);
            dao.endThreadConnection(connection);
        }
    }

    /**
     * 置换Extra
     * @param oldExtra 原始Extra
     * @param newExtra 置换Extra
     * @throws SQLException
     */
    @Override
    public void updateExtraByOldExtra(String oldExtra, String newExtra) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.updateColumnValue("extra",newExtra);
        updateBuilder.where().eq("extra", oldExtra);
        updateBuilder.update();
    }

    /**
     * 根据Sid置换Extra
     * @param sid sid
     * @param newExtra 置换Extra
     * @throws SQLException
     */
    @Override
    public void updateExtraBySid(String sid, String newExtra) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.updateColumnValue("extra", newExtra);
        updateBuilder.where().eq("sid", sid);
        updateBuilder.update();
    }


    /**
     * 获取所有未读数
     *
     * @return
     * @throws SQLException
     */
    @Override
    public int getAllUnread(int aidType) throws SQLException {
        String sql = String.format(Locale.CHINA,
                "select sum(unread) from Session where aid_type = %d and sid != 'sn_aid' and sid != 'group_aid'", aidType);
        GenericRawResults<Object[]> genericRawResults = IMSQLiteOpenHelper.getHelper().getSessionDao().
                queryRaw(sql, new DataType[]{DataType.INTEGER});
        // sum() 在没有匹配行时返回 NULL
        Object sum = genericRawResults.getFirstResult()[0];
        int total = sum == null ? 0 : (Integer) sum;
        try {
            genericRawResults.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }


    /**
     * 查询通讯录未读数（sid 含 "|" 且不是 team 的会话）
     * @return 通讯录未读数
     * @throws SQLException
     */
    @Override
    public int getContactUnread() throws SQLException {
        String sql = "select sum(unread) from Session where sid like '%|%' and sid not like 'team|%'";
        GenericRawResults<Object[]> genericRawResults = IMSQLiteOpenHelper.getHelper().getSessionDao().
                queryRaw(sql, new DataType[]{DataType.INTEGER});
        // sum() 在没有匹配行时返回 NULL
        Object sum = genericRawResults.getFirstResult()[0];
        int total = sum == null ? 0 : (Integer) sum;
        try {
            genericRawResults.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }


    @Override
    public boolean doBatch(final Set<String> groups, final Set<String> subscribers) throws SQLException {


        final UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.updateColumnValue("aid_type", 0);
        updateBuilder.update();

        if (groups != null && !groups.isEmpty()) {
            updateBuilder.where().in("sid", groups);
            updateBuilder.updateColumnValue("aid_type", 2);
            updateBuilder.update();
        }

        if (subscribers != null && !subscribers.isEmpty()) {
            updateBuilder.where().in("sid", subscribers);
            updateBuilder.updateColumnValue("aid_type", 1);
            updateBuilder.update();
        }

        return true;
    }

    @Override
    public long countOf(int aidType) throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder().where().eq("aid_type", aidType).countOf();
    }

    @Override
    public int getSortPosition(long last, boolean isTop) {
        try {
            Where<IMSession, Integer> sessionWhere = IMSQLiteOpenHelper.getHelper().getSessionDao().queryBuilder().where();
            int position;
            if (isTop) {
                position = (int) sessionWhere.gt("last", last).and().eq("isTop", true).countOf();
            } else {
                position = (int) sessionWhere.gt("last", last).or().eq("isTop", true).countOf();
            }
            return position;
        } catch (SQLException e) {
            MLog.e(e);
            return 0;
        }
    }

    @Override
    public void migrateSessionDataToIM(List<IMSession> oldSessionList) throws SQLException {

        if (oldSessionList != null) {
            //新数据库，数据源
            Dao<IMSession, Integer> newDao = IMSQLiteOpenHelper.getHelper().getSessionDao();
            //开启新数据库事务模式
            DatabaseConnection connection = newDao.startThreadConnection();
            newDao.setAutoCommit(connection, false);

            for (IMSession session : oldSessionList) {
                if (session != null && !TextUtils.isEmpty(session.getSid())) {
                    // 本地新库中有与之对应的会话，修正一下
                    IMSession imSession = query(session.getSid());
                    if (imSession != null) {
                        imSession.setSid(session.getSid());
                        imSession.setName(session.getName());
                        imSession.setUid(session.getUid());
                        imSession.setLast(session.getLast());
                        imSession.setServiceNo(session.getServiceNo());
                        imSession.setGroupId(session.getGroupId());
                        imSession.setShown(session.isShown());
                        imSession.setExtra(session.getExtra());

                        imSession.setTop(session.isTop());
                        imSession.setHasAt(session.isHasAt());

                        imSession.setAidType(session.getAidType());
                        session = imSession;
                    }

                    //在新库中查询会话unread数据 ，不在新库的不查询。写新库
                    MessageManager messageManager = MIMClient.getManager(MessageManager.class);
                    session.setUnread(messageManager.queryUnread(session.getSid()));
                    //写入新库的会话中
                    createOrUpdate(session);
                }
            }
            newDao.commit(connection);
            newDao.endThreadConnection(connection);
        }

    }

    /**
     * 所有未读重置
     * @throws SQLException
     */
    @Override
    public void clearUnread() throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.updateColumnValue("unread",0);
        updateBuilder.update();
    }

    /**
     * 通讯录未读重置
     * @throws SQLException
     */
    @Override
    public void clearContactUnread() throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.where()
                .like("sid", "%|%")
                .and()
                .not()
                .like("sid", "team|%");
        updateBuilder.updateColumnValue("unread",0);
        updateBuilder.update();
    }


    /**
     * 根据SIDs 批量重置Session未读数量
     * @param sids
     * @throws SQLException
     */
    @Override
    public void hasReadBySids(String[] sids) throws SQLException {
        UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
        updateBuilder.where().in("sid", (Object[]) sids);
        updateBuilder.updateColumnValue("unread",0);
        updateBuilder.update();
    }


    /**
     * 根据SIDs 批量更新Session未读数量（一个一个更新，不推荐调用）
     * @param sids
     * @throws SQLException
     */
    @Override
    public void updateUnreadBySids(String[] sids) throws SQLException {
        for (String sid : sids){
            UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
            Where<IMSession, Integer> where = updateBuilder.where();
            where.eq("sid",sid);
            updateBuilder.updateColumnValue("unread", MIMClient.getManager(MessageManager.class).queryUnread(sid));
            updateBuilder.update();
        }
    }


    /**
     * 重置SessionUnread
     * @param sids
     * @throws SQLException
     */
    @Override
    public void hasRead(String... sids) throws SQLException {
        for (String sid : sids){
            UpdateBuilder<IMSession, Integer> updateBuilder = IMSQLiteOpenHelper.getHelper().getSessionDao().updateBuilder();
            Where<IMSession, Integer> where = updateBuilder.where();
            where.eq("sid",sid);
            updateBuilder.updateColumnValue("unread",0);
            updateBuilder.update();
        }
    }


    /**
     * 获取服务号会话的未读数
     * @return
     * @throws SQLException
     */
    @Override
    public Integer getServiceNoUnRead() throws SQLException {
        Dao<IMSession, Integer> sessionDao = IMSQLiteOpenHelper.getHelper().getSessionDao();
        Where<IMSession, Integer> where = sessionDao.queryBuilder().where();
        where.like("sid", "service_no_%");
        where.and();
        where.gt("unread", 0);
        List<IMSession> sessions = where.query();
        int unReadCount = 0;
        for (IMSession session : sessions) {
            unReadCount += session.getUnread();
        }
        return unReadCount;
    }

    /**
     * 群组创建时更新会话
     *
     * @param teamInfo 群组信息
     * @return 更新后的会话
     * @throws SQLException
     */
    @Override
    public IMSession groupCreate(TeamInfo teamInfo) throws SQLException {
        MessageManager messageManager = MIMClient.getManager(MessageManager.class);
        //添加一条（创建群）的消息记录用于拼接为会话的最后一条消息
        messageManager.createTeamMsg(teamInfo);

        //数据库中会话表不存在则创建该群组唯一的会话
        SessionManager sessionManager = MIMClient.getManager(SessionManager.class);
        IMSession session = sessionManager.query(teamInfo.getTeam_id());
        if (session == null) {
            session = new IMSession();
        }
        session.setSid(teamInfo.getTeam_id());
        session.setLast(teamInfo.getCreated_at() < 10000000000L ? teamInfo.getCreated_at() * 1000L : teamInfo.getCreated_at());
        session.setServiceNo("");
        session.setGroupId(teamInfo.getTeam_id());
        session.setShown(true);
        session.setUid(teamInfo.getTeam_id());
        session.setName(teamInfo.getName());
        session.setExtra("create");
        session.setUnread(0);
        sessionManager.createOrUpdate(session);

        return session;
    }

    /**
     * 私密群组创建时更新会话
     *
     * @param teamInfo 群组信息
     * @param message  创建群消息事件 把这个写入扩展字段
     * @return 更新后的会话
     * @throws SQLException
     */
    @Override
    public IMSession privateGroupCreate(TeamInfo teamInfo, String message) throws SQLException {

        //构造一条私密群创建的通知消息，并存入对应session的extra字段，用于在消息列表中展示
        IMMessage imMessage = new IMMessage();
        imMessage.setScene("team_g");
        imMessage.setBody(message);
        imMessage.setSId(teamInfo.getTeam_id());
        imMessage.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE.getValue());
        imMessage.setFName(teamInfo.getName());
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        imMessage.setMid(teamInfo.getTeam_id());
        imMessage.setIsLocalRead(1);
        imMessage.setToId(teamInfo.getOwner());

        // 生成本地消息，确保列表中有群聊天隐藏消息
        MessageManager messageManager = MIMClient.getManager(MessageManager.class);
        messageManager.createOrUpdate(imMessage);


        Gson gson = new GsonBuilder().setVersion(1.0)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        //数据库中会话表不存在则创建该群组唯一的会话
        SessionManager sessionManager = MIMClient.getManager(SessionManager.class);
        IMSession session = sessionManager.query(teamInfo.getTeam_id());
        if (session == null) {
            session = new IMSession();
        }
        session.setSid(teamInfo.getTeam_id());
        session.setLast(teamInfo.getCreated_at() < 10000000000L ? teamInfo.getCreated_at() * 1000L : teamInfo.getCreated_at());
        session.setServiceNo("");
        session.setGroupId(teamInfo.getTeam_id());
        session.setShown(true);
        session.setUid(teamInfo.getTeam_id());
        session.setName(teamInfo.getName());
        Map extMap = session.getExtraMap();
        extMap.put("extra_message", NBSGsonInstrumentation.toJson(gson, imMessage));
        session.setExtra(NBSGsonInstrumentation.toJson(gson, extMap));
        session.setUnread(0);

        sessionManager.createOrUpdate(session);

        return session;
    }
}
