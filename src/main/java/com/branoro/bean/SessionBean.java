package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SessionFilterType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.model.ChatDraftsInfo;
import com.branoro.model.OrganizationUser;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * The session list's bookkeeping: each sent or received message becomes its session's preview
 * (with the unread count and the @-flag), drafts are kept in the session, and the list is read
 * with the chosen filter. Every change is posted as a SessionChangeEvent.
 */
public class SessionBean {
    private static final String EXTRA_MESSAGE = IMSession.COLUMN_SESSION_EXTRA_MESSAGE;
    private static final String EXTRA_DRAFTS = IMSession.COLUMN_SESSION_EXTRA_DRAFTS;

    /**
     * volatile is what makes the double-checked locking below hand other threads a fully built
     * instance.
     */
    private static volatile SessionBean instance;

    private final Gson gson = new Gson();
    /**
     * volatile so a change made here is seen at once by whichever thread calls updateSession or
     * reads the open chat.
     */
    private volatile String curChatSid;
    /**
     * Starts at ALL; queryForShow reads it on every call, so a change shows on the next query.
     */
    private SessionFilterType sessionFilterType = SessionFilterType.ALL;

    private SessionBean() {
    }

    public static SessionBean getInstance() {
        if (instance == null) {
            synchronized (SessionBean.class) {
                if (instance == null) {
                    instance = new SessionBean();
                }
            }
        }
        return instance;
    }

    /**
     * The chat on screen; its messages count as read and raise no @-flag. Opening it clears its unread count.
     */
    public void setCurChatSid(String sid) {
        curChatSid = sid;
        if (sid != null) {
            EventBus.getDefault().post(new MessageSetReadEvent(sid));
        }
    }

    public SessionFilterType getSessionFilterType() {
        return sessionFilterType;
    }

    public void setSessionFilterType(SessionFilterType sessionFilterType) {
        this.sessionFilterType = sessionFilterType;
    }

    /**
     * Returns null both for an unknown group and on a database error.
     */
    public TeamInfo getTeamInfo(String sid) {
        try {
            return MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(sid);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    public OrganizationUser getUser(String uid, String appKey) {
        return OrgDaoFactory.getUserDao(CommonApplication.getAppContext()).searchUserByUid(uid, (String) null);
    }

    /**
     * Uses aid type 0.
     */
    public List<IMSession> queryForShow() throws SQLException {
        return queryForShow(0);
    }

    /**
     * The shown sessions of one aid type under the current filter, pinned first, newest first,
     * each with its preview message.
     */
    public List<IMSession> queryForShow(int aidType) throws SQLException {
        List<IMSession> sessions = sessions().queryByAidType(aidType, sessionFilterType);
        IMSession.serial(sessions);
        return sessions;
    }

    public void handleSendingMessage(IMMessage message) {
        updateSession(message);
    }

    /**
     * Makes the message its session's preview: creates the session for a first message, moves it
     * up by the message's time and counts its unread messages (none while the chat is open).
     */
    public void updateSession(IMMessage message) {
        String sid = message.getSId();
        // A message without a session id has no session to preview and is dropped without an
        // event.
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        try {
            IMSession session = sessions().query(sid);
            // First message of a chat: the session starts with only its sid, and the steps below
            // fill in the rest.
            if (session == null) {
                session = new IMSession();
                session.setSid(sid);
            }
            nameSession(session, message);
            // The whole extra map is written back, so other keys such as the draft survive a new
            // preview.
            HashMap<String, String> extra = session.getExtraMap();
            extra.put(EXTRA_MESSAGE, gson.toJson(message));
            session.setExtra(gson.toJson(extra));
            session.setMessage(message);
            // max keeps a late, older message (timestamp 100 after 200) from moving the session
            // back down.
            session.setLast(Math.max(session.getLast(), message.getTimestamp()));
            // Any new message brings a hidden session back into the list.
            session.setShown(true);
            // The open chat counts as read, so its unread count is forced to 0 instead of queried.
            boolean open = TextUtils.equals(sid, curChatSid);
            session.setUnread(open ? 0 : MIMClient.getManager(MessageManager.class).queryUnread(sid));
            // A contact chat's every message names its recipient in atIds: only a group's @ counts.
            if (!open && isGroup(sid) && message.getIsAtMe() == 1 && message.getIsLocalRead() == 0) {
                session.setHasAt(true);
            }
            sessions().createOrUpdate(session);
            // Posted only after the write succeeds; an SQLException is logged and no event goes
            // out.
            EventBus.getDefault().post(new SessionChangeEvent(session));
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    private static boolean isGroup(String sid) {
        return MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT;
    }

    /**
     * Group: uid and group id are the sid, and the name comes from local team info (kept when
     * unknown). Sent one-to-one: the name is looked up only while empty, falling back to the
     * recipient id. Received: the sender's name every time, falling back to the sender id.
     */
    private void nameSession(IMSession session, IMMessage message) {
        if (isGroup(message.getSId())) {
            TeamInfo team = getTeamInfo(message.getSId());
            session.setUid(message.getSId());
            session.setGroupId(message.getSId());
            if (team != null) {
                session.setName(team.getName());
            }
        } else if (message.isSender()) {
            session.setUid(message.getToId());
            if (TextUtils.isEmpty(session.getName())) {
                OrganizationUser user = getUser(message.getToId(), null);
                session.setName(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : message.getToId());
            }
        } else {
            session.setUid(message.getFId());
            session.setName(TextUtils.isEmpty(message.getFName()) ? message.getFId() : message.getFName());
        }
    }

    /**
     * Keeps the chat's unsent text in its session, or drops it when the text is empty.
     */
    public void handleDrafts(String sid, ChatDraftsInfo draftsInfo) {
        try {
            IMSession session = sessions().query(sid);
            // A chat with no session keeps no draft here.
            if (session == null) {
                return;
            }
            HashMap<String, String> extra = session.getExtraMap();
            if (draftsInfo == null || TextUtils.isEmpty(draftsInfo.getDrafts())) {
                // Nothing stored to drop: no write and no event.
                if (extra.remove(EXTRA_DRAFTS) == null) {
                    return;
                }
            } else {
                // Stored behind a red label the chat cuts off again when it restores the draft.
                String label = CommonApplication.getAppContext().getString(R.string.session_drafts);
                // setDrafts changes the caller's draftsInfo too, so it carries the label
                // afterwards.
                draftsInfo.setDrafts("<font color=\"#e64340\">" + label + "</font> " + draftsInfo.getDrafts());
                extra.put(EXTRA_DRAFTS, gson.toJson(draftsInfo));
            }
            session.setExtra(gson.toJson(extra));
            sessions().createOrUpdate(session);
            session.serial();
            EventBus.getDefault().post(new SessionChangeEvent(session));
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * The session keeps its @-flag while a message @-ing the user is still unread.
     */
    public void checkAt(String sid) {
        try {
            IMSession session = sessions().query(sid);
            if (session == null) {
                return;
            }
            // Only a group can carry the flag; for a contact chat the flag is turned off.
            boolean hasAt = isGroup(sid) && MIMClient.getManager(MessageManager.class).queryAtMsgCount(sid, MIMClient.getUsername()) > 0;
            // Writes and posts only when the flag changes, so repeated checks send no event.
            if (session.isHasAt() != hasAt) {
                session.setHasAt(hasAt);
                sessions().createOrUpdate(session);
                session.serial();
                EventBus.getDefault().post(new SessionChangeEvent(session));
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * After a message is deleted, its session previews the latest message left.
     */
    public void restorePreMessage(String sid, IMMessage deleted) {
        try {
            IMSession session = sessions().query(sid);
            if (session == null) {
                return;
            }
            session.serial();
            // Deleting any message other than the preview leaves the session alone; a session
            // without a preview is rebuilt.
            if (session.getMessage() != null && !TextUtils.equals(session.getMessage().getMid(), deleted.getMid())) {
                return;
            }
            IMMessage last = MIMClient.getManager(MessageManager.class).queryLast(sid);
            HashMap<String, String> extra = session.getExtraMap();
            // No message left: the preview key goes and the session's message becomes null.
            if (last == null) {
                extra.remove(EXTRA_MESSAGE);
            } else {
                extra.put(EXTRA_MESSAGE, gson.toJson(last));
            }
            session.setExtra(gson.toJson(extra));
            session.setMessage(last);
            sessions().createOrUpdate(session);
            EventBus.getDefault().post(new SessionChangeEvent(session));
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void updateSessionNameBySid(String sid, String name) {
        try {
            // Posts no SessionChangeEvent, so the list does not refresh from this call.
            sessions().updateSessionName(sid, name);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Brings the stored sessions' unread counts in line with the stored messages before the IM
     * login starts.
     */
    public void migrateSessionDataToIM() {
        try {
            sessions().migrateSessionDataToIM(sessions().queryAll());
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Fetched from MIMClient on every call rather than cached.
     */
    private SessionManager sessions() {
        return MIMClient.getManager(SessionManager.class);
    }
}
