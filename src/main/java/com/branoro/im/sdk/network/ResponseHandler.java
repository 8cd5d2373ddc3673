/*
 * Dispatches decoded IM server replies by their command id (cid), turning login, kick, team,
 * bulletin, cache and sync replies into stored settings, database rows and manager events. Every
 * reply is first recorded with RequestWrapper under its sequence number, then routed through one
 * switch whose branches share no state except the applyId field. Pushed message batches ("msg"
 * online, "offMsg" offline) go through handleReceiveMsg. That method builds IMMessage objects,
 * lets the MsgFilter chain drop some, sorts the rest by time and routes each to chat handling, p2p
 * notification handling or group notice handling. Kept messages are saved in one batch and
 * announced together with the batch's tids, and events queued during the pass are posted on
 * EventBus last.
 */
package com.branoro.im.sdk.network;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.CacheInfoEvent;
import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.PrivateGroupEvent;
import com.branoro.im.sdk.events.TeamApplyEvent;
import com.branoro.im.sdk.filter.DownloadedMsgFilter;
import com.branoro.im.sdk.filter.IMTimeFixHandler;
import com.branoro.im.sdk.filter.MsgFilter;
import com.branoro.im.sdk.filter.NotAtMeMsgFilter;
import com.branoro.im.sdk.filter.OnLineFileSenderFilter;
import com.branoro.im.sdk.interceptor.GroupNoticeInterceptor;
import com.branoro.im.sdk.interceptor.ImInterceptor;
import com.branoro.im.sdk.interceptor.ServiceNoInterceptor;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.ServerInfo;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.StatusCode;
import com.branoro.im.sdk.utils.ArrayUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.netty.channel.ChannelHandlerContext;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler instances keep two pieces of mutable state, the filter list and the pending reject apply
 * id. Neither is guarded by a lock, and among the methods only handlerNotice is synchronized.
 */
@NBSInstrumented
public class ResponseHandler {

    /**
     * Application id stored by setRejectApplyId and consumed by the next successful
     * reject_team_apply reply. That reply resets it to the empty string, so a later reply arriving
     * without a new id does nothing.
     */
    private String applyId;
    /**
     * Ordered chain run on every parsed incoming message. The first filter returning true claims
     * the message, and it then never enters the batch. The list starts null and is created lazily
     * by addFilter.
     */
    private ArrayList<MsgFilter> filters = null;

    /**
     * Installs the four built-in filters in a fixed order, so the time-fixing filter sees each
     * message before the at-me, online-file-sender and downloaded filters. Filters added later
     * through addFilter run after these four.
     */
    public ResponseHandler() {
        addFilter(new IMTimeFixHandler());
        addFilter(new NotAtMeMsgFilter());
        addFilter(new OnLineFileSenderFilter());
        addFilter(new DownloadedMsgFilter());
    }

    /**
     * Appends to the end of the chain, creating the list on first use. Duplicates are not checked,
     * so adding the same filter twice makes it run twice per message.
     */
    public void addFilter(MsgFilter filter) {
        if (filters == null){
            filters = new ArrayList<>();
        }
        filters.add(filter);
    }

    /**
     * Entry point for each decoded reply. ctx may be null; in that case a successful login skips
     * sending syncDone on the channel. Any exception thrown by a branch, such as a JSONException
     * from getString on an absent key or an SQLException from the batch save, is caught and logged
     * here. The next reply is therefore processed normally, and the finally block logs the cid in
     * debug builds.
     */
    public void handleResult(IMResponse response, ChannelHandlerContext ctx) {
        try {
            // Every reply is recorded under its sequence number before dispatch, including cids
            // whose cases below do nothing at all.
            RequestWrapper.addResponse(response.getSq(), response);
            switch (response.getCid()) {
                // These replies need no work here beyond the registration with RequestWrapper
                // above.
                case "sendMsg":
                case "get_teams":
                case "pass_team_apply":
                    break;
                // Online push: the messages and their tids are processed with isOffline false,
                // which among other effects lets group AV chat notices post a live event.
                case "msg":
                    if (response.getDataObject() != null) {
                        handleReceiveMsg(response.getDataObject().optJSONArray("msgs"), response.getDataObject().optJSONArray("tids"), false);
                    }
                    break;
                // Offline batch. It takes the same path with isOffline true, so every resulting
                // message carries the offline flag and AV chat notices post no live event.
                case "offMsg":
                    if (response.getDataObject() != null) {
                        handleReceiveMsg(response.getDataObject().optJSONArray("msgs"), response.getDataObject().optJSONArray("tids"), true);
                    }
                    break;
                // Parses the team JSON string into TeamInfo and stores it through GroupChatManager
                // before posting the created event, so listeners reacting to the event can already
                // find the team locally.
                case "create_team": {
                    Gson gson = new Gson();
                    TeamInfo teamInfo = gson.fromJson(response.getDataObject().optString("team"), TeamInfo.class);
                    MIMClient.getManager(GroupChatManager.class).saveTeamInfo(teamInfo);
                    MIMClient.getManager(EventManager.class).postTeamCreatedEvent(teamInfo);
                    break;
                }
                // A failed login posts an auth-failed event with the server's code and message. A
                // successful one acknowledges sync, stores the login result and server list when
                // present, and then posts auth success.
                case "login": {
                    if (!response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postAuthFailedEvent(response.getErrorCode(), response.getErrorMsg());
                    } else {
                        if (ctx != null) {
                            // The syncDone acknowledgement is written directly on the Netty
                            // channel of this reply rather than through ChatManager, and its size
                            // is logged.
                            byte[] bytes = IMRequest.prepareSyncDone();
                            ctx.writeAndFlush(bytes);
                            MLog.d("IM send byte size(syncDone):"+bytes.length);
                        }

                        // This flag becomes false when loginRes is missing, lacks privileges or
                        // userInfo, or serialises to an empty string. A false value only leads to
                        // a report; the auth success event below is still posted.
                        boolean getCookieSuccess = true;
                        JSONObject dataObject = response.getDataObject();
                        if (dataObject != null) {
                            Gson gson = new Gson();
                            JSONObject jLoginRes = dataObject.optJSONObject("loginRes");
                            // has is checked before get because JSONObject.get throws for an
                            // absent key; with short-circuit evaluation get only runs for keys
                            // that exist.
                            if ( jLoginRes == null || !jLoginRes.has("privileges") || jLoginRes.get("privileges") == null
                                    || !jLoginRes.has("userInfo") || jLoginRes.get("userInfo") == null ) {
                                getCookieSuccess = false;
                            } else {
                                // The whole loginRes object is kept in memory and in local
                                // settings under the key imuser. It is then parsed into IMUserInfo
                                // to set the current user and, when present, the username.
                                String loginRes = jLoginRes.toString();
                                if(!TextUtils.isEmpty(loginRes)) {
                                    MIMClient.setLoginRes(loginRes);
                                    MIMClient.getManager(SettingManager.class).saveLocal("imuser", loginRes);
                                    IMUserInfo userInfo = gson.fromJson(loginRes, IMUserInfo.class);
                                    if (userInfo != null) {
                                        MIMClient.set(userInfo);
                                        if (userInfo.getUser() != null && !TextUtils.isEmpty(userInfo.getUser().getUsername())){
                                            // The username is replaced only with a non-empty
                                            // value, so a user record without a name never blanks
                                            // the stored username.
                                            MIMClient.updateUsername(userInfo.getUser().getUsername());
                                        }
                                    }
                                } else{
                                    getCookieSuccess = false;
                                }
                            }
                            if (!getCookieSuccess) {
                                // The toast and the report only happen when a context exists and
                                // the app's package name contains the given fragment; in any other
                                // host app the failure stays silent apart from nothing being
                                // stored.
                                if (MIMClient.getContext() != null && MIMClient.getContext().getPackageName().contains("mideadc")) {
                                    // Replies are handled on pool threads without a looper, so the
                                    // toast is shown from the main one.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MIMClient.getContext(), "获取cookies失败!", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    MLog.i("获取cookies失败! ");
                                    // only report which credentials are present, never their values
                                    JSONObject extras = jLoginRes != null ? jLoginRes.optJSONObject("extras") : null;
                                    // Builds a presence summary. Example: accessToken present,
                                    // privileges missing, userInfo present and no extras object
                                    // give
                                    // accessToken=true,privileges=false,userInfo=true,cookies=false.
                                    String msg = "accessToken=" + (jLoginRes != null && !TextUtils.isEmpty(jLoginRes.optString("accessToken"))) +
                                            ",privileges=" + (jLoginRes != null && jLoginRes.has("privileges")) +
                                            ",userInfo=" + (jLoginRes != null && jLoginRes.has("userInfo")) +
                                            ",cookies=" + (extras != null && !TextUtils.isEmpty(extras.optString("cookies")));
                                    // The summary is wrapped in a RuntimeException only to carry
                                    // the text to the report callback; nothing is thrown here.
                                    MIMClient.imOptionCallBack.report(new RuntimeException(msg));
                                }
                            }
                            // The server list is handled independently of the cookie outcome. It
                            // is stored raw under the key servers and then parsed into ServerInfo
                            // for the client.
                            if (dataObject.has("servers") && dataObject.get("servers")!= null) {
                                String servers = dataObject.optString("servers");
                                if(!TextUtils.isEmpty(servers)) {
                                    MIMClient.getManager(SettingManager.class).saveLocal("servers", servers);
                                    ServerInfo serverInfo = gson.fromJson(servers, ServerInfo.class);
                                    if (serverInfo != null) {
                                        MIMClient.set(serverInfo);
                                    }
                                }
                            }
                        }
                        // Posted for every successful login reply, including when getCookieSuccess
                        // is false or the data object is null.
                        MIMClient.getManager(EventManager.class).postAuthSuccessEvent();
                    }
                    break;
                }
                // Maps the reason text to a status code: exactly "same account login" gives
                // IM_1001, "admin operate" gives IM_1002, and any other text, including an empty
                // one, keeps IM_1000. The raw from and reason are forwarded with the code.
                case "kicked": {
                    JSONObject dataObject = response.getDataObject();
                    String from = dataObject.optString("from");
                    String reason = dataObject.optString("reason");
                    String reasonCode = StatusCode.IM_1000.getCode();
                    if (TextUtils.equals(reason, "same account login")) {
                        reasonCode = StatusCode.IM_1001.getCode();
                    } else if (TextUtils.equals(reason, "admin operate")) {
                        reasonCode = StatusCode.IM_1002.getCode();
                    }
                    MIMClient.getManager(EventManager.class).postAuthKickedEvent(from, reason, reasonCode);

                    break;
                }
                // On success a MemberList is built from team_id, timetag and memberlist, each
                // member is persisted, and then success is posted. A null data object on success
                // still yields an empty list and a success event.
                case "get_team_members": {
                    if (!response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postGetTeamMembersEvent(ResultType.FAIL, null, response.getErrorCode(), response.getErrorMsg());
                    } else {
                        JSONObject dataObject = response.getDataObject();
                        MemberList members = new MemberList();
                        if (dataObject != null) {
                            members.setTeam_id(dataObject.optString("team_id"));
                            members.setTimetag(dataObject.optString("timetag"));
                            // setMemberList receives the raw JSON string while getMemberList later
                            // yields Member objects, so the conversion happens inside MemberList
                            // before saveTeamMembers iterates it.
                            members.setMemberList(dataObject.optString("memberlist"));
                        }
                        saveTeamMembers(members);
                        MIMClient.getManager(EventManager.class).postGetTeamMembersEvent(ResultType.SUCCESS, members, null, null);
                    }
                    break;
                }
                case "get_team": {
                    if (!response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postGetTeamInfoEvent(ResultType.FAIL, null, response.getErrorCode(), response.getErrorMsg());
                    } else {
                        // The entire data object is deserialised as a TeamInfo for the success
                        // event.
                        MIMClient.getManager(EventManager.class).postGetTeamInfoEvent(ResultType.SUCCESS, new Gson().fromJson(response.getDataObject().toString(), TeamInfo.class), null, null);
                    }
                    break;
                }
                case "check_team_sharefile_exist":
                    // The result stays false for a failed reply, and the catch below also keeps it
                    // false when the data object is missing.
                    boolean value = false;
                    if (response.isSuccess()) {
                        try {
                            value = response.getDataObject().optBoolean("result");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A callback registered under the same sequence number takes priority and is
                    // removed by pop. Only when no callback exists is the result broadcast as an
                    // event, so each answer reaches exactly one consumer.
                    IMCallBack callBack = IMCallBackMap.pop(response.getSq());
                    if (callBack != null) {
                        callBack.callback(value);
                    } else {
                        MIMClient.getManager(EventManager.class).postCheckFileExistEvent(value);
                    }
                    break;
                // Only the first bulletin of the list is delivered, together with the team id and
                // the total count. An empty or absent list gives a null bulletin, and a null data
                // object on success posts nothing.
                case "get_team_bulletin_list": {
                    if (!response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postGetTeamBulletinEvent(ResultType.FAIL, null, null, 0, response.getErrorCode(), response.getErrorMsg());
                    } else {
                        JSONObject dataObject = response.getDataObject();
                        if (dataObject != null) {
                            JSONArray bulletins = dataObject.optJSONArray("bulletinlist");
                            MIMClient.getManager(EventManager.class).postGetTeamBulletinEvent(ResultType.SUCCESS,
                                    bulletins != null && bulletins.length() > 0 ? new Gson().fromJson(bulletins.getString(0), BulletinInfo.class) : null, dataObject.optString("team_id"), dataObject.optInt("totalcounts"), null, null);
                        }
                    }
                    break;
                }
                // Only failures are posted from this reply; a success event for added managers
                // comes from the MANAGER_ADDED group notice handled in handlerNotice.
                case "add_team_managers":
                    if (!response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postAddTeamManagerEvent(ResultType.FAIL, null, null, null, response.getErrorCode(), response.getErrorMsg());
                    }
                    break;
                // Success forwards the team id from the reply data; failure forwards the error
                // code and message with no team id.
                case "apply_team":
                    if (response.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postApplyTeamEvent(ResultType.SUCCESS, response.getDataObject().optString("team_id"), null, null);
                    } else {
                        MIMClient.getManager(EventManager.class).postApplyTeamEvent(ResultType.FAIL, null, response.getErrorCode(), response.getErrorMsg());
                    }
                    break;
                case "reject_team_apply":
                    // Acts only when setRejectApplyId stored a non-empty id. The id is passed as
                    // the sender to match and the current username as inviteFid, so
                    // rejectTeamApply writes applyTeamResult 3. Clearing the id afterwards makes
                    // it single use.
                    if (response.isSuccess() && !TextUtils.isEmpty(applyId)) {
                        rejectTeamApply(applyId, response.getDataObject().getString("team_id"), MIMClient.getUsername());
                        applyId = "";
                    }
                    break;
                case "update_team_taskmng":
                    // Success posts id, taskmng_id and from. Failure posts nulls with the error
                    // code and message joined without a separator; for example, code 500 and
                    // message busy give 500busy.
                    if (response.isSuccess()) {
                        JSONObject dataObject = response.getDataObject();
                        MIMClient.getManager(EventManager.class).postUpdateTeamTaskmngEvent(dataObject.getString("id"), dataObject.getString("taskmng_id"), dataObject.getString("from"), null);
                    } else {
                        MIMClient.getManager(EventManager.class).postUpdateTeamTaskmngEvent(null, null, null, TextUtils.concat(response.getErrorCode(), response.getErrorMsg()).toString());
                    }
                    break;
                case "add_team_bulletin":
                    // The whole data object is read as a BulletinInfo, while account and team_id
                    // are also read separately and passed alongside it.
                    if (response.isSuccess()) {
                        JSONObject dataObject = response.getDataObject();
                        String account = dataObject.optString("account");
                        String teamId = dataObject.optString("team_id");
                        BulletinInfo bulletinInfo = new Gson().fromJson(dataObject.toString(), BulletinInfo.class);
                        MIMClient.getManager(EventManager.class).postGroupBulletAddEvent(ResultType.SUCCESS, account, teamId, bulletinInfo, null, null);
                    } else {
                        MIMClient.getManager(EventManager.class).postGroupBulletAddEvent(ResultType.FAIL, null, null, null, response.getErrorCode(), response.getErrorMsg());
                    }
                    break;
                case "refreshOnlineStatus":
                    break;
                case "setCache":
                    // The event object is only posted when the new cache is applied, so failed or
                    // stale replies post nothing.
                    CacheInfoEvent event = new CacheInfoEvent();
                    if (response.isSuccess()) {
                        CacheInfo cacheInfo = new Gson().fromJson(response.getData(), CacheInfo.class);
                        CacheInfo old = MIMClient.getManager(SettingManager.class).getCacheInfo();
                        // The incoming cache is accepted when there is no stored cache, when
                        // either timestamp is missing, or when the new timestamp is not older by
                        // intValue. Example: stored 100 and incoming 100 is applied, while
                        // incoming 99 is ignored.
                        if (old == null
                                || (old.getTimestamp() == null)
                                || (cacheInfo.getTimestamp() == null)
                                || (cacheInfo.getTimestamp().intValue() >= old.getTimestamp().intValue())) {
                            long l = System.currentTimeMillis();
                            // The diff is computed against the old cache before saveCacheInfo
                            // replaces it; the time spent and the diff are logged.
                            DiffCacheEvent diffCacheEvent = MIMClient.getManager(SettingManager.class).diffCache(old, cacheInfo);
                            MLog.d("diffcache cost:" + (System.currentTimeMillis() - l) + "ms" + diffCacheEvent);
                            MIMClient.getManager(SettingManager.class).saveCacheInfo(cacheInfo);
                            event.setCacheInfo(cacheInfo);
                            event.setDiffCacheEvent(diffCacheEvent);
                            MIMClient.getManager(EventManager.class).postCacheInfoEvent(event);
                        }
                    }
                    break;
                case "session":
                    break;
                case "syncDone":
                    // Each failed syncDone answer triggers one more syncDone send through
                    // ChatManager, whose own answer is handled here again.
                    if (!response.isSuccess()) {
                        MIMClient.getManager(ChatManager.class).sendBytes(IMRequest.prepareSyncDone());
                    }
                    break;
                case "get_team_memberinfo":
                case "updatememberinfo":
                case "add_team_members":
                    break;
                default:
                    // Unknown cids are only logged, and only in debug builds.
                    if (MIMClient.isDebug()) {
                        MLog.e("no handler ..." + response.getCid());
                    }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (MIMClient.isDebug()) {
                MLog.d("handleResult finally cid =" + response.getCid());
            }
        }
    }

    /**
     * Stores the id for the next reject_team_apply reply. Calling this twice before that reply
     * arrives overwrites the first id.
     */
    public void setRejectApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Turns a pushed batch into stored messages and events. The tids become a TidInfo. Each
     * message JSON is mapped field by field, marked unread and delivered, and run through the
     * filter chain. Survivors are sorted by timestamp and routed by type: chat and service
     * messages are collected for one batch save and announcement, while p2p and group notices do
     * their own storage. The declared SQLException comes from that final batch save.
     */
    private void handleReceiveMsg(JSONArray msgs, JSONArray tids, boolean isOffline) throws SQLException {
        TidInfo tidInfo = new TidInfo();
        // When tids is absent the TidInfo carries no id list. optString turns any non-string
        // element into its string form.
        if (tids != null) {
            int length = tids.length();
            List<String> ids = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                ids.add(tids.optString(i));
            }
            tidInfo.setTids(ids);
        }


        // list holds messages to announce, needSavedMsgList those to persist in one batch, and
        // objects holds events to post on EventBus after all storage and the message event.
        List<IMMessage> list = new ArrayList<>();
        List<IMMessage> needSavedMsgList = new ArrayList<>();
        List<Object> objects = new ArrayList<>();
        if (msgs != null) {
            int length = msgs.length();
            List<IMMessage> temp = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = msgs.optJSONObject(i);
                IMMessage imMessage = new IMMessage();
                imMessage.setIsLocalRead(0); // 未读
                imMessage.setOffline(isOffline); //  是不是离线
                imMessage.setBody(jsonObject.optString("body"));
                imMessage.setFId(jsonObject.optString("fId"));
                imMessage.setFName(jsonObject.optString("fName"));
                imMessage.setMid(jsonObject.optString("mid"));
                imMessage.setScene(jsonObject.optString("scene"));
                imMessage.setSetting(jsonObject.optString("setting"));
                imMessage.setSubType(jsonObject.optInt("subType"));
                try {
                    // Milliseconds are formed by appending the first three digits of timestamp_u
                    // to the seconds string. Example: timestamp 1700000000 and timestamp_u 123456
                    // give 1700000000123. A timestamp_u shorter than three characters makes
                    // substring throw, and the fallback multiplies the seconds by 1000, giving
                    // 1700000000000.
                    imMessage.setTimestamp(Long.parseLong(jsonObject.optString("timestamp") + jsonObject.optString("timestamp_u").substring(0, 3)));
                } catch (Exception e) {
                    MLog.e(e.getLocalizedMessage());
                    imMessage.setTimestamp(jsonObject.optLong("timestamp") * 1000);
                }
                imMessage.setToId(jsonObject.optString("toId"));
                imMessage.setType(jsonObject.optInt("type"));
                imMessage.setPush(jsonObject.optString("push"));
                imMessage.setReadIds(jsonObject.optString("readIds"));
                imMessage.setReadAppkeys(jsonObject.optString("readAppkeys"));
                imMessage.setAtIds(jsonObject.optString("atIds"));
                imMessage.setAtAppkeys(jsonObject.optString("atAppkeys"));
                // Every received message is marked as successfully delivered.
                imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
                // This raw sId is replaced three lines below by the unique form SidManager builds
                // from the raw sId, fApp and app_key.
                imMessage.setSId(jsonObject.optString("sId"));
                String fApp = jsonObject.optString("fApp");
                String appKey = jsonObject.optString("app_key");
                imMessage.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(jsonObject.optString("sId"), fApp, appKey));
                imMessage.setfApp(fApp);
                imMessage.setApp_key(appKey);

                // Messages the current user sent count as read, overriding the unread default set
                // at the start of the mapping.
                if (imMessage.isSender()) {
                    imMessage.setIsLocalRead(1); // 对于自己发送的消息，设置为已读
                }

                // atIds is checked as plain text with contains rather than split into separate
                // ids.
                if (imMessage.getAtIds().contains(MIMClient.getUsername())) {
                    imMessage.setIsAtMe(1);
                }

                // post becomes true when a filter consumes the message. The loop stops at the
                // first such filter, and the message never enters the batch.
                boolean post = false;
                //消息自定义过滤
                if (filters !=null) {
                    for (MsgFilter filter : filters) {
                        post = filter.filter(imMessage);
                        if(post) {
                            break;
                        }
                    }
                }
                if (!post) {
                    temp.add(imMessage);
                }
            }
                /*数据组装完毕后*/
            if (!temp.isEmpty()) {
                    /*按时间升序排序*/
                Collections.sort(temp, new Comparator<IMMessage>() {
                    @Override
                    public int compare(IMMessage m1, IMMessage m2) {
                        // Orders by the sign of the timestamp difference, giving ascending time.
                        // Collections.sort is stable, so messages with equal timestamps keep their
                        // arrival order.
                        if (m1.getTimestamp() - m2.getTimestamp() > 0) {
                            return 1;
                        }
                        if (m1.getTimestamp() - m2.getTimestamp() < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });

                // Sorting first matters for the notices below. The mine-read notice only patches
                // batch entries that come before it, and read or recall notices patch batch
                // entries in memory; those patches are persisted because the batch save runs after
                // this loop.
                for (IMMessage message : temp) {
                    message.setOffline(isOffline);
                    // A message without a mid is neither saved nor announced.
                    if (TextUtils.isEmpty(message.getMid())) {
                        continue; // 丢弃无效消息
                    }
                    // Types other than the four cases below fall through the switch, so such
                    // messages are neither saved nor announced.
                    switch (message.getMessageType()) {
                        case MESSAGE_CHAT: {
                            // Chat messages get subtype-specific read and delete flags from
                            // filter, then are queued for the batch save and for the announcement.
                            message = filter(message);
                            needSavedMsgList.add(message);
                            list.add(message);
                            break;
                        }
                        case MESSAGE_NOTIFICATION_NORMAL: {
                            // This returns true only for file tips and red packet tips, which it
                            // saves itself. Read, recall and mine-read notices update other
                            // messages and are never announced.
                            boolean added = handlerP2pNormal(message, temp, objects);
                            if (added) {
                                list.add(message);
                            }
                            break;
                        }
                        case MESSAGE_NOTIFICATION_GROUP: { //群组通知
                            // handlerNotice saves the notice itself when it returns true, so the
                            // notice is only added to list here, never to needSavedMsgList.
                            boolean needed = handlerNotice(message);
                            if (needed) {
                                list.add(message); // 下发通知消息
                                // Only GroupNoticeInterceptor instances are consulted, in
                                // registration order. The first one returning true ends the loop,
                                // but the message stays in list either way.
                                for (ImInterceptor interceptor : MIMClient.getInstance().getInterceptors()) {
                                    if (interceptor instanceof GroupNoticeInterceptor) {
                                        boolean post1 = interceptor.intercept(message);
                                        if (post1) {
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case MESSAGE_OTHER: { //业务号消息
                            // ServiceNoInterceptor instances see the message first, but their
                            // result only ends the interceptor loop; the message is always saved
                            // and announced afterwards.
                            for (ImInterceptor interceptor : MIMClient.getInstance().getInterceptors()) {
                                if (interceptor instanceof ServiceNoInterceptor) {
                                    boolean post2 = interceptor.intercept(message);
                                    if (post2) {
                                        break;
                                    }
                                }
                            }
                            message = filter(message);
                            needSavedMsgList.add(message);
                            list.add(message);
                            break;
                        }
                    }
                }
            }
        }

        // The batch save runs even for an empty list and before any event, so listeners see stored
        // data. It also persists read marks that notices in the batch applied to chat messages in
        // memory.
        MIMClient.getManager(MessageManager.class).createOrUpdate(needSavedMsgList);
        // The tids travel with the message event when something is announced; otherwise they go to
        // TidManager directly so they are still recorded.
        if (!list.isEmpty()) {
            MIMClient.getManager(EventManager.class).postMessageReceivedEvent(list, tidInfo);
        } else {
            MIMClient.getManager(TidManager.class).add(tidInfo);
        }
        // Events queued by handlerP2pNormal, such as recall events, are posted last, after storage
        // and after the message event.
        for (Object object : objects) {
            EventBus.getDefault().post(object);
        }
    }

    /**
     * Sets local flags by subtype and returns the same instance. For a telephone message the body
     * is first parsed by serial and the call element checked. Task management and task notice
     * messages are simply marked read.
     */
    private IMMessage filter(IMMessage message) {
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TELEPHONE) {
            message.serial();
            // A one-to-one call (empty groupCall) with messageType 0 or 3, or a group call with
            // messageType 0 or 2, gets msgIsDeleted 2 and is marked read. Example: empty groupCall
            // and messageType 3 matches; a set groupCall with messageType 3 matches neither, so
            // the message stays unread.
            if (message.getElementMideaCall() != null
                    && (TextUtils.isEmpty(message.getElementMideaCall().groupCall)
                    && (TextUtils.equals(message.getElementMideaCall().messageType, "0")
                    || TextUtils.equals(message.getElementMideaCall().messageType, "3"))
                    || (!TextUtils.isEmpty(message.getElementMideaCall().groupCall)
                    && (TextUtils.equals(message.getElementMideaCall().messageType, "0")
                    || TextUtils.equals(message.getElementMideaCall().messageType, "2"))))) {
                message.setMsgIsDeleted(2);
                message.setIsLocalRead(1);
            }

        } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TASKMNG
                || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TASK_NOTICE) {
            message.setIsLocalRead(1);
        }
        return message;
    }

    /**
     * Handles p2p notification subtypes. temp is the sorted batch, so a notice can patch messages
     * of the same batch that are not stored yet; objects collects events to post after storage. A
     * true result asks the caller to announce the message, and unknown subtypes return false.
     */
    private boolean handlerP2pNormal(IMMessage message, List<IMMessage> temp, List<Object> objects) {
        //normal
        switch (message.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                try {
                    // The file tip is saved on its own immediately, and a failed save returns
                    // false so the tip is not announced either.
                    MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                    return true;
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ://已读
                // The notice sender's fId is the reader, and the body's mids lists what they read.
                // Stored messages with those mids get the reader added to readIds with the
                // notice's fApp, at-me cleared and read set, and each is saved and announced
                // individually.
                String readId = message.getFId();
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    JSONArray jsonArray = jsonObject.optJSONArray("mids");
                    // A read notice without mids, or with an empty array, changes nothing.
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        return false;
                    }
                    String[] mids = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mids[i] = jsonArray.getString(i);
                    }
                    List<IMMessage> messages = MIMClient.getManager(MessageManager.class).queryByMids(mids);


                    for (int i = 0; i < messages.size(); i++) {
                        IMMessage message1 = messages.get(i);
                        message1.addReadids(readId, message.getfApp());
                        message1.setIsAtMe(0);
                        message1.setIsLocalRead(1);
                        MIMClient.getManager(MessageManager.class).createOrUpdate(message1);
                        MIMClient.getManager(EventManager.class).postMessageReadStatusChangeEvent(message1);
                    }

                    // A batch of one holds only this notice, hence the size check. Other batch
                    // entries are not stored yet, so they are patched in memory, whether they come
                    // before or after the notice.
                    if (temp != null && temp.size() > 1) {
                        for (IMMessage message1 : temp) {
                            if (ArrayUtils.contain(mids, message1.getMid())) {
                                message1.addReadids(readId, message.getfApp());
                                message1.setIsAtMe(0);
                                message1.setIsLocalRead(1);
                            }
                        }
                    }
                    // A read receipt is never saved or announced itself.
                    return false;
                } catch (JSONException|SQLException e) {
                    e.printStackTrace();
                    return false;
                }

            // The body's mids is a JSON array string parsed with Gson into String[]. Matching
            // batch entries are marked read, get at-me cleared, the current user added to readIds
            // and delivery state 3. A MessageRecallEvent with the raw body and timestamp is queued
            // for after the batch.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL: //撤消消息
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String mids = jsonObject.optString("mids");
                    String[] ids = new Gson().fromJson(mids, String[].class);
                    if (temp != null && temp.size() > 1) {
                        for (IMMessage message1 : temp) {
                            if (message1 != null && ArrayUtils.contain(ids, message1.getMid())) {
                                message1.setIsAtMe(0);
                                message1.setIsLocalRead(1);
                                message1.addReadids(MIMClient.getUsername(), null);
                                message1.setMsgDeliveryState(3);
                            }
                        }
                    }
                    // The recall notice itself is marked read but not saved here, and the method
                    // returns false so it is not announced.
                    message.setIsLocalRead(1);
                    MessageRecallEvent event = new MessageRecallEvent(message.getBody(), message.getTimestamp());
                    objects.add(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            // This notice means the current user read messages elsewhere. sids take precedence:
            // when present, whole sessions are marked read in messages and sessions and the mids
            // part is ignored. Otherwise mids mark individual stored messages read, and their
            // sessions' unread counts are recomputed.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ: //标记为已读
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    JSONArray sids = jsonObject.optJSONArray("sids");
                    if (sids != null && sids.length() > 0) {
                        String[] s = new String[sids.length()];
                        for (int i = 0; i < sids.length(); i++) {
                            s[i] = sids.getString(i);
                        }
                        MIMClient.getManager(MessageManager.class).hasReadBySids(s);
                        MIMClient.getManager(SessionManager.class).hasReadBySids(s);
                        MLog.i("其他端已读sids: " + Arrays.toString(s));
                        MIMClient.getManager(EventManager.class).postMessageMineReadEvent(s);

                        // The loop breaks when it reaches the notice itself, so only batch entries
                        // up to it are marked. Since temp is sorted by time, messages newer than
                        // the notice stay unread.
                        if (temp != null && temp.size() > 1) {
                            for (IMMessage imMessage : temp) {
                                if (ArrayUtils.contain(s, imMessage.getSId())) {
                                    imMessage.setIsLocalRead(1);
                                }
                                if (imMessage == message) {
                                    break;
                                }
                            }
                        }
                        return false;
                    }
                    JSONArray mids = jsonObject.optJSONArray("mids");
                    if (mids != null && mids.length() > 0) {
                        String[] s = new String[mids.length()];
                        for (int i = 0; i < mids.length(); i++) {
                            s[i] = mids.getString(i);
                        }

                        List<IMMessage> messages = MIMClient.getManager(MessageManager.class).queryByMids(s);
                        int size = messages != null ? messages.size() : 0;
                        MLog.i("其他端已读mids: " + Arrays.toString(s) + " || messages.len() = " + size + "|| mids.len()=" + s.length);
                        // A set is used so each session appears once in updateUnreadBySids even
                        // when several mids share it.
                        Set<String> sidSet = new HashSet<>();
                        for (int i = 0; i < size; i++) {
                            IMMessage message1 = messages.get(i);
                            message1.setIsLocalRead(1);
                            MIMClient.getManager(MessageManager.class).createOrUpdate(message1);
                            MIMClient.getManager(EventManager.class).postMessageMineReadEvent(message1.getMid(), message1.getSId());
                            sidSet.add(message1.getSId());
                        }
                        MIMClient.getManager(SessionManager.class).updateUnreadBySids(sidSet.toArray(new String[]{}));

                        if (temp != null && temp.size() > 1) {
                            for (IMMessage imMessage : temp) {
                                if (ArrayUtils.contain(s, imMessage.getMid())) {
                                    imMessage.setIsLocalRead(1);
                                }
                                if (imMessage == message) {
                                    break;
                                }
                            }
                        }

                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            // Only a failed save keeps the red packet tip from being announced; a body parse
            // failure is logged and the message continues to the save.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                String sid = null;
                try {
                    JSONObject bodyObject = new JSONObject(message.getBody());
                    // The body sid, made unique as for any received message, is stored on the
                    // message. When the body lacks "sid", the message is still saved below, just
                    // without it being marked read.
                    sid = bodyObject.getString("sid");
                    sid = MIMClient.getManager(SidManager.class).createUniqueSid(sid, message.getApp_key(), message.getfApp());
                    message.setSId(sid);
                    message.setIsLocalRead(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                    return true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Applies a group notice to local team data and decides whether it is saved and announced.
     * needed starts true and several subtypes clear it, while unlisted subtypes keep it and are
     * stored unchanged. An exception reaching the outer catch returns the current value without
     * saving, and synchronization serialises concurrent team updates through this handler.
     */
    private synchronized boolean handlerNotice(IMMessage message) {
        boolean needed = true;
        try {
            switch (message.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String from = jsonObject.optString("from");
                        String team_id = jsonObject.optString("team_id");
                        String teamname = jsonObject.optString("teamname");
                        // The notice is rewritten as a p2p message in the session formed from
                        // team, the sid delimiter and the current username, addressed to the
                        // current user. The local team is then removed and the dismiss event
                        // posted.
                        message.setSId("team" + MIMClient.getSidDelimiter() + MIMClient.getUsername());
                        message.setToId(MIMClient.getUsername());
                        message.setScene("p2p");
                        MIMClient.getManager(GroupChatManager.class).removeTeamLocal(team_id);
                        MIMClient.getManager(EventManager.class).postGroupDismissEvent(from, team_id, teamname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String teaminfo = jsonObject.optString("teaminfo");
                        // The teaminfo string is parsed into TeamInfo. After the update the team
                        // is queried again, so the event carries the stored record rather than the
                        // parsed one.
                        TeamInfo teamInfo = new Gson().fromJson(teaminfo, TeamInfo.class);
                        if (teamInfo != null) {
                            DaoFactory.getTeamInfoDao().update(teamInfo);
                            MIMClient.getManager(EventManager.class).postTeamInfoChangeEvent(DaoFactory.getTeamInfoDao().queryForTeamId(teamInfo.getTeam_id()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED: {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String from = jsonObject.optString("from");
                    String team_id = jsonObject.optString("team_id");
                    String teamname = jsonObject.optString("teamname");
                    String nick_in_team = jsonObject.optString("nick_in_team");
                    String fApp = jsonObject.optString("fApp");

                    // The team is removed locally whoever left, but the quit event is posted only
                    // when the leaver is the current user. This case has no inner catch, so bad
                    // JSON reaches the outer catch, which returns true without saving.
                    MIMClient.getManager(GroupChatManager.class).removeTeamLocal(team_id);
                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                        MIMClient.getManager(EventManager.class).postTeamQuitEvent(team_id, from, teamname, nick_in_team);
                    }
                    break;
                }
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String from = jsonObject.optString("from");
                        String team_id = jsonObject.optString("team_id");
                        String teamname = jsonObject.optString("teamname");
                        String nick_in_team = jsonObject.optString("nick_in_team");
                        String fApp = jsonObject.optString("fApp");

                        // The team must be known locally. EXIST counts directly, UNKNOWN leads to
                        // a second exists call compared with null, and any other state skips.
                        // Without a local team or TeamInfo the notice is neither saved nor
                        // announced.
                        GroupChatManager.State state = MIMClient.getManager(GroupChatManager.class).exists(team_id);
                        boolean isFind = false;
                        if (GroupChatManager.State.EXIST == state) {
                            isFind = true;
                        } else if (GroupChatManager.State.UNKNOWN == state) {
                            isFind = MIMClient.getManager(GroupChatManager.class).exists(team_id) != null;
                        }

                        if (isFind) {

                            TeamInfo teamInfo = MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(team_id);
                            if (teamInfo != null) {

                                String topAccount = jsonObject.optString("topAccount");
                                String topAppkey = jsonObject.optString("topAppkey");
                                refreshGroupTopAccount(team_id, topAccount, topAppkey);

                                Object targetsObj = jsonObject.opt("targets");
                                JSONArray targetsArray = null;
                                // targets may be absent, JSON null or an array. Comparing the
                                // string form with null catches JSONObject.NULL, whose text is
                                // null, before the cast to JSONArray.
                                if (targetsObj != null && !TextUtils.equals(String.valueOf(targetsObj), "null")) {
                                    targetsArray = (JSONArray) jsonObject.opt("targets");
                                }
                                List<String> targets = null;
                                if (targetsArray != null && targetsArray.length() > 0) { // 批量删除的群成员
                                    targets = new ArrayList<>();
                                    for (int i = 0; i < targetsArray.length(); i++) {
                                        String account = (String) targetsArray.get(i);
                                        if (!TextUtils.isEmpty(account)) {
                                            targets.add(account);
                                        }
                                    }
                                }

                                // Only the member named by from with fApp is deleted; the targets
                                // list is used just to detect whether the current user was among
                                // those removed.
                                DaoFactory.getGroupMemberDao().delete(team_id, from, fApp);

                                // If the current user is in targets, a quit event is posted and
                                // the notice kept. If from is the current user, the team is
                                // removed, quit posted and the notice dropped. Any other removal
                                // just drops the notice.
                                if (targets != null && targets.contains(MIMClient.getUsername())) {
                                    MIMClient.getManager(EventManager.class).postTeamQuitEvent(team_id, from, teamname, nick_in_team);
                                } else {
                                    if (TextUtils.equals(from, MIMClient.getUsername())) {
                                        MIMClient.getManager(GroupChatManager.class).removeTeamLocal(team_id);
                                        MIMClient.getManager(EventManager.class).postTeamQuitEvent(team_id, from, teamname, nick_in_team);
                                        needed = false;
                                    } else {
                                        needed = false;
                                    }
                                }


                            } else {
                                needed = false;
                            }
                        } else {
                            needed = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    // The body itself is the TeamInfo. It is updated or created, the stored row is
                    // posted with the notice, and the team id is cached even if storage fails. The
                    // join notice is never kept.
                    TeamInfo teamInfo = new Gson().fromJson(message.getBody(), TeamInfo.class);
                    needed = false;
                    try {
                        if (DaoFactory.getTeamInfoDao().queryForTeamId(teamInfo.getTeam_id()) != null) {
                            DaoFactory.getTeamInfoDao().update(teamInfo);
                        } else {
                            DaoFactory.getTeamInfoDao().create(teamInfo);
                        }
                        MIMClient.getManager(EventManager.class).postTeamJoinEvent(DaoFactory.getTeamInfoDao().queryForTeamId(teamInfo.getTeam_id()), message);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        MIMClient.getManager(GroupChatManager.class).addCacheTeamid(teamInfo.getTeam_id());
                    }

                    break;
                // Posts one add event per entry of fromArr paired with the same index of
                // nick_in_teamArr when both are non-empty, otherwise a single event for from.
                // Invite-apply messages from that sender naming this team then get applyTeamResult
                // 1 when the notice fId is the current user, else 2.
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String from = jsonObject.optString("from");
                        String team_id = jsonObject.optString("team_id");
                        String teamname = jsonObject.optString("teamname");
                        String fApp = jsonObject.optString("fApp");
                        String nick_in_team = jsonObject.optString("nick_in_team");
                        JSONArray fromArr = jsonObject.optJSONArray("fromArr");
                        JSONArray nick_in_teamArr = jsonObject.optJSONArray("nick_in_teamArr");
                        String topAccount = jsonObject.optString("topAccount");
                        String topAppkey = jsonObject.optString("topAppkey");
                        refreshGroupTopAccount(team_id, topAccount, topAppkey);

                        if (fromArr != null && fromArr.length() > 0 && nick_in_teamArr != null && nick_in_teamArr.length() > 0) {
                            for (int i = 0; i < fromArr.length(); i++) {
                                // Example: fromArr [a, b] with nick_in_teamArr [x, empty] posts a
                                // with nick x and b with an empty nick. A shorter nick array makes
                                // getString throw, and the rest is skipped through the
                                // JSONException catch.
                                MIMClient.getManager(EventManager.class).postTeamMemberAddEvent(fromArr.getString(i), team_id, teamname, fApp, !TextUtils.isEmpty(nick_in_teamArr.getString(i)) ? nick_in_teamArr.getString(i) : "");
                            }
                        } else {
                            MIMClient.getManager(EventManager.class).postTeamMemberAddEvent(from, team_id, teamname, fApp, nick_in_team);
                        }

                        List<IMMessage> list = MIMClient.getManager(MessageManager.class).query(from, MessageType.MESSAGE_NOTIFICATION_GROUP, MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE);
                        if (list != null && !list.isEmpty()) {
                            for (IMMessage message1 : list) {
                                // The team id is matched as a plain substring of the stored body.
                                if (message1 != null && !TextUtils.isEmpty(message1.getBody()) && message1.getBody().contains(team_id)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    if (!TextUtils.isEmpty(message.getFId()) &&
                                            TextUtils.equals(message.getFId(), MIMClient.getUsername())) {
                                        map.put("applyTeamResult", "1");
                                    } else {
                                        map.put("applyTeamResult", "2");
                                    }
                                    Gson gson = new Gson();
                                    message1.setMsgLocalExt(gson.toJson(map));
                                    MIMClient.getManager(MessageManager.class).createOrUpdate(message1);
                                }
                            }
                        }

                        // passTeamApply repeats the marking for stored subType 2 rows from the
                        // same sender, reading the team id from each body as JSON.
                        passTeamApply(from, team_id, message.getFId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        JSONArray jsonArray = jsonObject.optJSONArray("accounts");
                        // A missing accounts array throws a NullPointerException that this inner
                        // catch does not cover, so the outer catch returns true without saving.
                        String[] accounts = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            accounts[i] = jsonArray.get(i).toString();
                        }
                        String from = jsonObject.optString("from");
                        String team_id = jsonObject.optString("team_id");
                        String topAccount = jsonObject.optString("topAccount");
                        String topAppkey = jsonObject.optString("topAppkey");
                        refreshGroupTopAccount(team_id, topAccount, topAppkey);

                        MIMClient.getManager(EventManager.class).postAddTeamManagerEvent(ResultType.SUCCESS, team_id, from, accounts, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        JSONArray jsonArray = jsonObject.optJSONArray("accounts");
                        String[] accounts = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            accounts[i] = jsonArray.get(i).toString();
                        }

                        String from = jsonObject.optString("from");
                        String team_id = jsonObject.optString("team_id");
                        String topAccount = jsonObject.optString("topAccount");
                        String topAppkey = jsonObject.optString("topAppkey");
                        refreshGroupTopAccount(team_id, topAccount, topAppkey);
                        MIMClient.getManager(EventManager.class).postRemoveTeamManagerEvent(team_id, from, accounts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String fApp = jsonObject.optString("fApp");
                        String from = jsonObject.optString("from");
                        String to = jsonObject.optString("to");
                        String team_id = jsonObject.optString("team_id");
                        // Roles are stored as strings: the previous holder from gets role 3 and
                        // the receiver to gets role 1, both within the given fApp.
                        DaoFactory.getGroupMemberDao().updateRole(team_id, fApp, from, "3");
                        DaoFactory.getGroupMemberDao().updateRole(team_id, fApp, to, "1");

                        String topAccount = jsonObject.optString("topAccount");
                        String topAppkey = jsonObject.optString("topAppkey");
                        refreshGroupTopAccount(team_id, topAccount, topAppkey);
                        MIMClient.getManager(EventManager.class).postGroupCreatorChangeEvent(from, to, team_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE: {
                    // Stored Message rows with the same body, fId and sId are deleted before the
                    // save at the end of the method, so a repeated invite replaces the old copy
                    // instead of duplicating it.
                    String sql = "body = ? and fId = ? and sId= ?";
                    SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
                    database.delete("Message", sql, new String[]{message.getBody(), message.getFId(), message.getSId()});
                    break;
                }
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED: {
                    // The body is a Member. It is stored, then the sender name on that member's
                    // team messages is updated to the new team nickname.
                    Member member = new Gson().fromJson(message.getBody(), Member.class);
                    DaoFactory.getGroupMemberDao().createOrUpdate(member);
                    MIMClient.getManager(MessageManager.class).updateFname(member.getAccount(), member.getTeam_id(), member.getNick_in_team());
                    break;
                }
                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String inviteFid = message.getFId();
                        String team_id = jsonObject.optString("team_id");
                        String teamname = jsonObject.optString("teamname");
                        String from = jsonObject.optString("from");
                        // The notice is kept only when its from is the current user. In either
                        // case rejectTeamApply marks stored invites from that sender for this
                        // team, with the notice fId deciding between result 3 and 4.
                        if (!TextUtils.isEmpty(from) && TextUtils.equals(from, MIMClient.getUsername())) {
                            needed = true;
                        } else {
                            needed = false;
                        }
                        rejectTeamApply(from, team_id, inviteFid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        String from = jsonObject.optString("from");
                        String acceptFId = message.getFId();
                        String team_id = jsonObject.optString("team_id");
                        String teamname = jsonObject.optString("teamname");

                        // The same marking as for an added member is applied, with acceptFId
                        // deciding between result 1 and 2, but this notice is never kept.
                        List<IMMessage> list = MIMClient.getManager(MessageManager.class).query(from, MessageType.MESSAGE_NOTIFICATION_GROUP, MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE);
                        if (list != null && !list.isEmpty()) {
                            for (IMMessage message1 : list) {
                                if (message1 != null && !TextUtils.isEmpty(message1.getBody()) && message1.getBody().contains(team_id)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    if (!TextUtils.isEmpty(acceptFId) &&
                                            TextUtils.equals(acceptFId, MIMClient.getUsername())) {
                                        map.put("applyTeamResult", "1");
                                    } else {
                                        map.put("applyTeamResult", "2");
                                    }
                                    Gson gson = new Gson();
                                    message1.setMsgLocalExt(gson.toJson(map));
                                    MIMClient.getManager(MessageManager.class).createOrUpdate(message1);
                                }
                            }
                        }

                        passTeamApply(from, team_id, acceptFId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    needed = false;
                    break;
                case MESSAGE_NOTIFICATION_GROUP_AV_CHAT:
                    // The AV chat notice is kept only when handleAVChatNotice says it concerns
                    // this user; otherwise needed is cleared.
                    boolean addRintone = handleAVChatNotice(message);
                    if (!addRintone) {
                        needed = false;
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP:
                    // This case has no inner catch, so bad JSON reaches the outer catch while
                    // needed is still true. The caller then announces a message that was not
                    // saved.
                    JSONObject jsobj = new JSONObject(message.getBody());

                    PrivateGroupEvent privateGroupEvent = new PrivateGroupEvent();
                    privateGroupEvent.setId(jsobj.optString("id"));
                    privateGroupEvent.setAccount(jsobj.optString("account"));
                    privateGroupEvent.setApp_key(jsobj.optString("app_key"));

                    // The private group event is posted straight to EventBus and the notice itself
                    // is never kept.
                    EventBus.getDefault().post(privateGroupEvent);
                    needed = false;

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning the current needed means the caller may still announce a message that was
            // not saved here.
            return needed;
        }

        // The save happens only after the switch, so a subtype that rewrote the message, such as a
        // dismissed team, is stored in its rewritten form.
        if (needed) {
            try {
                MIMClient.getManager(MessageManager.class).createOrUpdate(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needed;
    }

    /**
     * Replaces the stored team's topAccount and topAppkey lists when the notice carries them as
     * JSON string arrays; an empty string leaves that list unchanged. With no scheduler set, the
     * callable and update run on the calling thread during subscribe, and any error, including a
     * missing local team, goes to the logging consumer.
     */
    private void refreshGroupTopAccount(final String team_id, final String topAccount, final String topAppkey) {
        Flowable.fromCallable(new Callable<TeamInfo>() {
            @Override
            public TeamInfo call() throws Exception {
                TeamInfo teamInfo = MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(team_id);
                if (!TextUtils.isEmpty(topAccount)) {
                    // Example: the string ["u1","u2"] becomes an ArrayList holding u1 and u2.
                    teamInfo.setTopAccount(new Gson().fromJson(topAccount, new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                if (!TextUtils.isEmpty(topAppkey)) {
                    teamInfo.setTopAppkey(new Gson().fromJson(topAppkey, new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                return teamInfo;
            }
        }).subscribe(new Consumer<TeamInfo>() {
            @Override
            public void accept(TeamInfo teamInfo) throws Exception {
                if (teamInfo != null) { // 更新状态
                    DaoFactory.getTeamInfoDao().update(teamInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * Removes duplicate targetUserIds. CREATE and END are kept for everyone, INVITE, REDIAL and
     * KICK_OUT only when the current user is a target, and other operations never. The live event
     * is posted only for online messages, whatever the keep decision. A missing targetUserIds
     * array throws, the exception is logged, and false is returned.
     */
    private boolean handleAVChatNotice(IMMessage message) {
        boolean needed = false;
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            String operation = jsonObject.optString("operation");
            String roomId = jsonObject.optString("roomId");
            JSONArray jsonArray = jsonObject.optJSONArray("targetUserIds");

            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String targetId = (String) jsonArray.get(i);
                if (!ids.contains(targetId)) {
                    ids.add(targetId);
                }
            }
            MLog.d(new StringBuilder()
                    .append("sender:").append(message.getFId())
                    .append("\r\nroomId:").append(roomId)
                    .append("\r\noperation:").append(operation)
                    .append("\ntargetIds:").append(jsonArray).toString());

            if (TextUtils.equals(operation, "CREATE") || TextUtils.equals(operation, "END")) {
                if (ids != null) {
                    needed = true;
                }
            } else if (TextUtils.equals(operation, "INVITE") || TextUtils.equals(operation,"REDIAL") || TextUtils.equals(operation,"KICK_OUT")) {
                if (ids != null && ids.contains(MIMClient.getUsername())) {
                    needed = true;
                }
            }

            // Offline AV notices are stored when kept but post no live event.
            if (!message.isOffline()) {
                MIMClient.getManager(EventManager.class).postAVChatGroupNoticeEvent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return needed;
    }

    /**
     * Saves each member separately, so a failing row is logged and the remaining members are still
     * stored.
     */
    private void saveTeamMembers(MemberList members) {
        if (members != null && members.getMemberList() != null) {
            for (Member member : members.getMemberList()) {
                try {
                    DaoFactory.getGroupMemberDao().createOrUpdate(member);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans stored Message rows sent by from with subType 2 and marks each whose body team_id
     * matches. The result is applyTeamResult 1 when acceptFId is the current user, else 2. Each
     * match is saved through MessageManager and followed by a TeamApplyEvent; unlike
     * rejectTeamApply, scanning continues after a match, so every matching row is updated.
     */
    private void passTeamApply(String from, String team_id, String acceptFId) {
        SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        Cursor cursor = database.query("Message", null, "fId = ? and subType = ?",
                new String[]{from, "2"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A body that is not valid JSON is skipped through the catch below, and the scan
                // moves to the next row.
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (!TextUtils.isEmpty(body)) {
                    try {
                        String team_id1 = new JSONObject(body).optString("team_id");
                        if (team_id1.equals(team_id)) {
                            IMMessage tempMsg = new IMMessage();
                            // parseCursor reads the row the cursor is currently on, so it must run
                            // before the next moveToNext.
                            tempMsg = MIMClient.getManager(MessageManager.class).parseCursor(cursor, tempMsg);
                            HashMap<String, String> map = new HashMap<>();
                            if (!TextUtils.isEmpty(acceptFId) &&
                                    TextUtils.equals(acceptFId, MIMClient.getUsername())) {
                                map.put("applyTeamResult", "1");
                            } else {
                                map.put("applyTeamResult", "2");
                            }
                            Gson gson = new Gson();
                            tempMsg.setMsgLocalExt(gson.toJson(map));
                            MIMClient.getManager(MessageManager.class).createOrUpdate(tempMsg);
                            EventBus.getDefault().post(new TeamApplyEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Uses the same scan as passTeamApply, but writes 3 when inviteFid is the current user and 4
     * otherwise, and stops after the first matching row. It is called from reject_team_apply
     * replies and from REJECT_INVITE notices.
     */
    private void rejectTeamApply(String from, String teamid, String inviteFid){
        SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        Cursor cursor = database.query("Message", null, "fId = ? and subType = ?",
                new String[]{from, "2"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject bodyObject = new JSONObject(body);
                        String team_id = bodyObject.optString("team_id");
                        if (team_id.equals(teamid)) {
                            IMMessage message = new IMMessage();
                            message = MIMClient.getManager(MessageManager.class).parseCursor(cursor, message);
                            HashMap<String, String> map = new HashMap<>();
                            if (TextUtils.equals(inviteFid, MIMClient.getUsername())) {
                                map.put("applyTeamResult", "3");
                            } else {
                                map.put("applyTeamResult", "4");
                            }
                            Gson gson = new Gson();
                            message.setMsgLocalExt(gson.toJson(map));
                            MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                            EventBus.getDefault().post(new TeamApplyEvent());
                            // Only the first matching invite row is updated, and only one
                            // TeamApplyEvent is posted.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
    }
}
