/*
 * Turns SDK callbacks (login and connection state, sent and received messages, team changes,
 * bulletins, read receipts, recalls, file checks) into event objects and publishes them on the
 * default greenrobot EventBus, so subscribers never call this class directly. Most methods build
 * an event from their arguments and send it with a plain post, either through postEvent or
 * straight to EventBus. Auth results other than the session-timeout case, connection changes and
 * loaded teams go through postStickyEvent, so a subscriber that registers later still gets the
 * latest one of each type. Auth methods first record the new state with MIMClient.setState, and
 * the login-failure and kicked paths call MIMClient.release after posting; removeEvents clears the
 * sticky events.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AVChatGroupNoticeEvent;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.CacheInfoEvent;
import com.branoro.im.sdk.events.CheckFileExistEvent;
import com.branoro.im.sdk.events.FileEvent;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.OffMessageReceivedEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.events.TeamLoadedFailedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.ResultType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no fields, and every method works on EventBus.getDefault(), so all instances publish to the
 * same shared bus.
 */
@NBSInstrumented
public class EventManagerImpl implements EventManager {
    /**
     * File and JSON-handler events arrive already built from the caller and go out unchanged as
     * plain, non-sticky posts.
     */
    @Override
    public void postFileEvent(FileEvent event) {
        postEvent(event);
    }

    @Override
    public void postJsonHandlerEvent(JsonHandlerEvent event) {
        postEvent(event);
    }

    /**
     * A null or empty msg posts nothing at all. Example: msg "timeout" has no braces, so parsing
     * is skipped and the event carries msg "timeout" with code 0.
     */
    @Override
    public void postMessageSentErrorEvent(IMMessage imMessage, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            MessageSentErrorEvent messageSentErrorEvent = null;
            // Text holding both braces is treated as a JSON body and parsed into the event; text
            // that does not parse, and any other text, becomes the message with code 0.
            if (msg.contains("{") && msg.contains("}")) {
                Gson gson = new Gson();
                // A malformed body is caught here instead of propagating, and the code falls
                // through to the plain-text event below.
                try {
                    messageSentErrorEvent = gson.fromJson(msg,MessageSentErrorEvent.class);
                } catch (JsonParseException e) {
                    messageSentErrorEvent = null;
                }
            }
            // Reached when the text had no braces, failed to parse, or gave back no event.
            if (messageSentErrorEvent == null) {
                messageSentErrorEvent = new MessageSentErrorEvent();
                messageSentErrorEvent.setMsg(msg);
                messageSentErrorEvent.setCode(0);
                messageSentErrorEvent.setMessage(imMessage);
            }
            // Needed on the parsed path, whose fields come only from the JSON text and so lack the
            // local IMMessage.
            messageSentErrorEvent.setMessage(imMessage);
            postEvent(messageSentErrorEvent);
        }
    }

    /**
     * 发布收到的消息
     *
     * @param messages
     */
    @Override
    public void postMessageReceivedEvent(List<IMMessage> messages, TidInfo tidInfo) {
        // The list and tidInfo are stored as given, and a null or empty list is still posted.
        MessageReceivedEvent event = new MessageReceivedEvent();
        event.setList(messages);
        event.setTidInfo(tidInfo);
        postEvent(event);
    }

    /**
     * 发布发送消息
     *
     * @param imMessage
     */
    @Override
    public void postMessageSentEvent(IMMessage imMessage) {
        MessageSentEvent messageSentEvent = new MessageSentEvent();
        messageSentEvent.setMessage(imMessage);
        postEvent(messageSentEvent);
    }

    /**
     * 鉴权验证成功
     */
    @Override
    public void postAuthSuccessEvent() {
        // The state is recorded before the event goes out, so it is already set when any
        // subscriber runs; the sticky post reaches screens that register after login.
        AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_SUCCESS);
        MIMClient.setState(AuthType.LOGIN_SUCCESS);
        postStickyEvent(authEvent);
    }

    /**
     * 鉴权验证失败
     *
     * @param errCode
     * @param errMsg
     */
    @Override
    public void postAuthFailedEvent(String errCode, String errMsg) {
        // Only the exact string 12401 takes this branch, and a null errCode falls to the failure
        // branch because TextUtils.equals accepts null. Unlike that branch, the timeout event is
        // not sticky, carries no code or message, and MIMClient.release is not called.
        if (TextUtils.equals(errCode,"12401")) { // 会话超时
            AuthEvent expiredEvent = new AuthEvent(AuthType.TIMEOUT);
            MIMClient.setState(AuthType.TIMEOUT);
            postEvent(expiredEvent);
        }else {
            // The failed code and message travel with the event, and the sticky post lets a screen
            // that registers afterwards still see why login failed before the client is released.
            AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_FAILED);
            authEvent.setFailedCode(errCode);
            authEvent.setFailedMsg(errMsg);
            MIMClient.setState(AuthType.LOGIN_FAILED);
            postStickyEvent(authEvent);
            MIMClient.release();
        }
    }

    /**
     * 被踢
     *
     * @param from
     * @param reason
     * @param errCode
     */
    @Override
    public void postAuthKickedEvent(String from, String reason, String errCode) {
        // Follows the same order as a login failure: set the state, post sticky, then release.
        // errCode goes into the failed-code field alongside the kick source and reason.
        AuthEvent authEvent = new AuthEvent(AuthType.KICKED);
        authEvent.setKickedFrom(from);
        authEvent.setKickedReason(reason);
        authEvent.setFailedCode(errCode);
        MIMClient.setState(AuthType.KICKED);
        postStickyEvent(authEvent);
        MIMClient.release();
    }

    @Override
    public void postTeamCreatedEvent(TeamInfo teamInfo) {
        // The event holds the same TeamInfo object that is converted below, so subscribers see the
        // new value even though the event is built first. teamInfo must not be null.
        TeamCreatedEvent teamCreatedEvent = new TeamCreatedEvent();
        teamCreatedEvent.setData(teamInfo);
        // 秒级时间戳转为毫秒
        if(teamInfo.getCreated_at()<1000000000000L) {
            teamInfo.setCreated_at(teamInfo.getCreated_at()*1000L);
        }
        postEvent(teamCreatedEvent);
    }

    @Override
    public void postGetTeamMembersEvent(ResultType resultType, MemberList memberList, String code, String msg) {
        // Result, member list, code and message are all copied whatever the result, and this
        // method never inspects resultType to pick between them.
        GetTeamMembersEvent event = new GetTeamMembersEvent();
        event.setResult(resultType);
        event.setMemberList(memberList);
        event.setCode(code);
        event.setMsg(msg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGetTeamInfoEvent(ResultType resultType, TeamInfo teamInfo, String errCode, String errMsg) {
        GetTeamInfoEvent event = new GetTeamInfoEvent();
        event.setResult(resultType);
        event.setTeamInfo(teamInfo);
        event.setErrCode(errCode);
        event.setErrMsg(errMsg);
        postEvent(event);
    }

    /**
     * 鉴权连接
     *
     * @param authType
     */
    @Override
    public void postAuthConnectEvent(AuthType authType) {
        // Any AuthType is stored and posted as given. EventBus keeps one sticky event per class,
        // so this replaces any earlier sticky AuthEvent, including a login success or failure.
        MIMClient.setState(authType);
        postStickyEvent(new AuthEvent(authType));
    }

    /**
     * Delivered only to subscribers registered at that moment, and nothing is kept for later ones.
     */
    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus keeps this as the latest event of its class and delivers it to subscribers that
     * register for sticky events later, until removeEvents clears it.
     */
    private void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Sticky, unlike postTeamLoadedFailedEvent, so teams loaded before a screen registers are
     * still delivered to it.
     */
    @Override
    public void postTeamLoadedEvent(TeamLoadedEvent event) {
        postStickyEvent(event);
    }

    @Override
    public void postTeamQuitEvent(String teamId, String from, String teamName, String nickName) {
        EventBus.getDefault().post(new TeamQuitEvent(teamId, from, teamName, nickName));
    }

    @Override
    public void postTeamJoinEvent(TeamInfo teamInfo, IMMessage imMessage) {
        // The message is attached after the event is built around teamInfo, and both are passed on
        // exactly as given.
        TeamJoinEvent event = new TeamJoinEvent(teamInfo);
        event.setMessage(imMessage);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postTeamInfoChangeEvent(TeamInfo teamInfo) {
        TeamInfoChangeEvent event = new TeamInfoChangeEvent(teamInfo);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postTeamMemberAddEvent(String from, String teamId, String teamName, String fApp, String nickName) {
        TeamMemberAddEvent event = new TeamMemberAddEvent();
        event.setFrom(from);
        event.setTeamId(teamId);
        event.setTeamName(teamName);
        event.setfApp(fApp);
        event.setNickName(nickName);
        EventBus.getDefault().post(event);
    }

    /**
     * Posted for success and failure alike, with the uid list, result type and error details
     * carried together on one event.
     */
    @Override
    public void postAddTeamManagerEvent(ResultType result, String teamId, String from, String[] uids, String errCode, String errMsg) {
        AddTeamManagerEvent event = new AddTeamManagerEvent();
        event.setResultType(result);
        event.setTeamId(teamId);
        event.setFrom(from);
        event.setUids(uids);
        event.setErrCode(errCode);
        event.setErrMsg(errMsg);
        EventBus.getDefault().post(event);
    }

    /**
     * Carries only the team, actor and uids, with no result or error fields, unlike the
     * add-manager event.
     */
    @Override
    public void postRemoveTeamManagerEvent(String teamId, String from, String[] uids) {
        RemoveTeamManagerEvent event = new RemoveTeamManagerEvent();
        event.setTeamId(teamId);
        event.setFrom(from);
        event.setUids(uids);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGroupCreatorChangeEvent(String oldOwner, String newOwner, String teamId) {
        GroupCreatorChangedEvent event = new GroupCreatorChangedEvent(oldOwner, newOwner, teamId);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGroupDismissEvent(String from, String teamId, String teamName) {
        GroupDismissEvent event = new GroupDismissEvent(from, teamId, teamName);
        EventBus.getDefault().post(event);
    }

    /**
     * Read and recall events come already built from the caller and are posted unchanged.
     */
    @Override
    public void postMessageReadEvent(MessageHasReadEvent readData) {
        EventBus.getDefault().post(readData);
    }

    @Override
    public void postMessageReCallEvent(MessageRecallEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * totalCount is copied into the event next to the single BulletinInfo, whatever the result.
     */
    @Override
    public void postGetTeamBulletinEvent(ResultType result, BulletinInfo info, String teamId, int totalCount, String errCode, String errMsg) {
        GetTeamBulletinEvent event = new GetTeamBulletinEvent();
        event.setResult(result);
        event.setBulletinInfo(info);
        event.setTeamId(teamId);
        event.setTotalCounts(totalCount);
        event.setErrCode(errCode);
        event.setErrMsg(errMsg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGroupBulletAddEvent(ResultType result, String from, String teamId, BulletinInfo info, String errCode, String errMsg) {
        GroupBulletAddEvent event = new GroupBulletAddEvent(result, from, teamId, info, errCode, errMsg);
        EventBus.getDefault().post(event);
    }

    /**
     * Clears every sticky event of every type on the default bus, including ones posted by other
     * code, and not only the auth and team-loaded events from this class.
     */
    @Override
    public void removeEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void postMessageReadStatusChangeEvent(IMMessage imMessage) {
        EventBus.getDefault().post(new MessageReadStatusChangeEvent(imMessage));
    }

    @Override
    public void postMessageMineReadEvent(String mid, String sid) {
        // A single mid/sid pair is wrapped into one-element arrays so both overloads build the
        // same event type.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[]{mid}, new String[]{sid}));
    }

    @Override
    public void postMessageMineReadEvent(String[] sids) {
        // The mid list is empty here, while sids carries every id.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[0], sids));
    }

    @Override
    public void postApplyTeamEvent(ResultType resultType, String teamId, String errCode, String errMsg) {
        EventBus.getDefault().post(new ApplyTeamEvent(resultType, teamId, errCode, errMsg));
    }

    /**
     * Posted as a plain event, so a subscriber that registers after a failed load does not receive
     * it.
     */
    @Override
    public void postTeamLoadedFailedEvent() {
        postEvent(new TeamLoadedFailedEvent());
    }

    @Override
    public void postUpdateTeamTaskmngEvent(String teamId, String taskmngId, String from, String error) {
        // The arguments are passed in a different order than this method takes them: from goes
        // second and taskmngId goes third.
        EventBus.getDefault().post(new UpdateTeamTaskmngEvent(teamId, from, taskmngId, error));
    }

    @Override
    public void postCacheInfoEvent(CacheInfoEvent info) {
        postEvent(info);
    }

    /**
     * Wraps only the boolean result, with no path or name of the file that was checked.
     */
    @Override
    public void postCheckFileExistEvent(boolean isExist) {
        postEvent(new CheckFileExistEvent(isExist));
    }

    /**
     * Offline messages use their own event type, separate from MessageReceivedEvent, and carry no
     * TidInfo.
     */
    @Override
    public void postOffMessageReceivedEvent(List<IMMessage> messages) {
        postEvent(new OffMessageReceivedEvent(messages));
    }

    @Override
    public void postAVChatGroupNoticeEvent(IMMessage message) {
        postEvent(new AVChatGroupNoticeEvent(message));
    }
}
