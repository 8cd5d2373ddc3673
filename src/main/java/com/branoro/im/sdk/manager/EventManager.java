package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.events.CacheInfoEvent;
import com.branoro.im.sdk.events.FileEvent;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.ResultType;

import java.util.List;

/**
 * Central place where SDK results are turned into posted events; each post method maps to one
 * event kind.
 */
public interface EventManager {

    void removeEvents();

    void postAuthConnectEvent(AuthType type);

    void postAuthFailedEvent(String reason, String desc);

    /**
     * Carries the appkey, uid and resource of the kicked session so listeners can tell which login
     * was replaced.
     */
    void postAuthKickedEvent(String appkey, String uid, String resource);

    void postAuthSuccessEvent();

    void postMessageSentEvent(IMMessage imMessage);

    void postMessageSentErrorEvent(IMMessage imMessage, String error);

    void postMessageReCallEvent(MessageRecallEvent msgRe);

    void postMessageReadEvent(MessageHasReadEvent read);

    /**
     * Two overloads: a batch of session ids, or a single session and message id pair.
     */
    void postMessageMineReadEvent(String[] sids);

    void postMessageMineReadEvent(String sid, String mid);

    /**
     * Received messages are posted together with their TidInfo.
     */
    void postMessageReceivedEvent(List<IMMessage> messages, TidInfo tids);

    /**
     * Offline messages use their own event, separate from live receipt.
     */
    void postOffMessageReceivedEvent(List<IMMessage> messages);

    void postMessageReadStatusChangeEvent(IMMessage imMessage);

    void postApplyTeamEvent(ResultType resultType, String teamId, String userId, String msg);

    void postTeamJoinEvent(TeamInfo teamInfo, IMMessage txtMessage);

    void postTeamQuitEvent(String userId, String teamId, String reason, String manuallyKey);

    void postGetTeamInfoEvent(ResultType resultType, TeamInfo teamInfo, String userId, String msgId);

    void postTeamInfoChangeEvent(TeamInfo teamInfo);

    void postRemoveTeamManagerEvent(String userId, String teamId, String[] adminIds);

    void postAddTeamManagerEvent(ResultType resultType, String userId, String teamId, String[] adminIds, String reason, String manuallyKey);

    void postGroupCreatorChangeEvent(String teamId, String oldOwnerId, String newOwnerId);

    void postTeamMemberAddEvent(String userId, String teamId, String members, String reason, String manuallyKey);

    void postTeamCreatedEvent(TeamInfo teamInfo);

    void postGetTeamMembersEvent(ResultType resultType, MemberList memberList, String teamId, String msgId);

    void postGroupDismissEvent(String teamId, String uid, String reason);

    void postFileEvent(FileEvent fileEvent);

    void postJsonHandlerEvent(JsonHandlerEvent event);

    void postCheckFileExistEvent(boolean isExist);

    /**
     * Bulletin results carry the page number and two separate error strings so a failed page can
     * be reported.
     */
    void postGetTeamBulletinEvent(ResultType resultType, BulletinInfo bulletinInfo, String teamId, int page, String error, String taskMngErrorMsg);

    void postGroupBulletAddEvent(ResultType resultType, String userId, String teamId, BulletinInfo bulletinInfo, String reason, String manuallyKey);

    void postTeamLoadedEvent(TeamLoadedEvent tl);

    void postTeamLoadedFailedEvent();

    void postAVChatGroupNoticeEvent(IMMessage imMessage);

    void postCacheInfoEvent(CacheInfoEvent syncCacheEvent);

    void postUpdateTeamTaskmngEvent(String uid, String userId, String teamId, String reason);
}
