/*
 * Declares the publishing side of the SDK's events, with one post method per event kind. The kinds
 * cover authentication, message delivery, recall and read receipts, team lifecycle and membership,
 * files, bulletins, cache sync and task-management updates. Many result-bearing methods take a
 * ResultType beside an error code and message, so one event carries both the success and the
 * failure outcome. Callers choose the method that matches the event; the interface fixes no order
 * between calls.
 */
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

public interface EventManager {

    void removeEvents();

    void postAuthConnectEvent(AuthType type);

    void postAuthFailedEvent(String errCode, String errMsg);

    /**
     * Carries where the kick came from, its reason and its code so listeners can tell which login
     * was replaced.
     */
    void postAuthKickedEvent(String from, String reason, String errCode);

    void postAuthSuccessEvent();

    void postMessageSentEvent(IMMessage imMessage);

    void postMessageSentErrorEvent(IMMessage imMessage, String error);

    void postMessageReCallEvent(MessageRecallEvent msgRe);

    void postMessageReadEvent(MessageHasReadEvent read);

    /**
     * Two overloads: a batch of session ids, or a single message and session id pair.
     */
    void postMessageMineReadEvent(String[] sids);

    void postMessageMineReadEvent(String mid, String sid);

    /**
     * Received messages come with a TidInfo, while the offline variant below carries only the
     * list.
     */
    void postMessageReceivedEvent(List<IMMessage> messages, TidInfo tidInfo);

    void postOffMessageReceivedEvent(List<IMMessage> messages);

    void postMessageReadStatusChangeEvent(IMMessage imMessage);

    /**
     * The team id travels with the result and error fields so a listener can tell which
     * application it answers.
     */
    void postApplyTeamEvent(ResultType resultType, String teamId, String errCode, String errMsg);

    void postTeamJoinEvent(TeamInfo teamInfo, IMMessage txtMessage);

    void postTeamQuitEvent(String teamId, String from, String teamName, String nickName);

    /**
     * On success teamInfo holds the data; errCode and errMsg sit beside it for the failure case.
     */
    void postGetTeamInfoEvent(ResultType resultType, TeamInfo teamInfo, String errCode, String errMsg);

    void postTeamInfoChangeEvent(TeamInfo teamInfo);

    /**
     * Carries only the team, the acting user and the affected uids, with no ResultType or error
     * fields, unlike postAddTeamManagerEvent below.
     */
    void postRemoveTeamManagerEvent(String teamId, String from, String[] uids);

    void postAddTeamManagerEvent(ResultType resultType, String teamId, String from, String[] uids, String errCode, String errMsg);

    void postGroupCreatorChangeEvent(String oldOwner, String newOwner, String teamId);

    void postTeamMemberAddEvent(String from, String teamId, String teamName, String fApp, String nickName);

    void postTeamCreatedEvent(TeamInfo teamInfo);

    /**
     * Same result pattern as the other team queries, though the error parameters are named code
     * and msg.
     */
    void postGetTeamMembersEvent(ResultType resultType, MemberList memberList, String code, String msg);

    void postGroupDismissEvent(String from, String teamId, String teamName);

    void postFileEvent(FileEvent fileEvent);

    void postJsonHandlerEvent(JsonHandlerEvent event);

    /**
     * Only a boolean is posted, with no team or task id attached.
     */
    void postCheckFileExistEvent(boolean isExist);

    /**
     * Bulletin results carry the total count and an error code and message so a failed page can
     * be reported.
     */
    void postGetTeamBulletinEvent(ResultType resultType, BulletinInfo bulletinInfo, String teamId, int totalCount, String errCode, String errMsg);

    /**
     * The added BulletinInfo is posted together with the result and error fields.
     */
    void postGroupBulletAddEvent(ResultType resultType, String from, String teamId, BulletinInfo bulletinInfo, String errCode, String errMsg);

    void postTeamLoadedEvent(TeamLoadedEvent tl);

    /**
     * Takes no arguments, so the failure event carries no cause.
     */
    void postTeamLoadedFailedEvent();

    void postAVChatGroupNoticeEvent(IMMessage imMessage);

    void postCacheInfoEvent(CacheInfoEvent syncCacheEvent);

    /**
     * Reports failure through a single error string rather than a ResultType with a code and
     * message pair.
     */
    void postUpdateTeamTaskmngEvent(String teamId, String taskmngId, String from, String error);
}
