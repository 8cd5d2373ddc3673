/*
 * Static builders for each outgoing request of the messaging protocol, each handing the built
 * request to MsgUtil for encoding. Each method fills a request model and passes it to MsgUtil,
 * which returns either raw bytes or a RequestWrapper. The model is either a typed request made
 * through its static Build/build factory, or a generic BaseInfo tagged with a service id (sid) and
 * command id (cid). Many payloads are stamped with the app key read from MIMClient, and where a
 * method sets the sequence number itself it draws it from the SqManager obtained through
 * MIMClient, so results depend on MIMClient's current state. Connection-level frames (heartbeat,
 * negotiation) skip the models and come straight from MsgUtil.
 */
package com.branoro.im.sdk.network;

import android.os.Build;
import android.text.TextUtils;

import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.AuthInfo;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.UserInfo;
import com.branoro.im.sdk.model.request.AddTeamBulletinReq;
import com.branoro.im.sdk.model.request.AddTeamManagerReq;
import com.branoro.im.sdk.model.request.AddTeamMembersReq;
import com.branoro.im.sdk.model.request.ApplyTeamReq;
import com.branoro.im.sdk.model.request.CheckFileExistReq;
import com.branoro.im.sdk.model.request.CreateTeamReq;
import com.branoro.im.sdk.model.request.DismissTeamReq;
import com.branoro.im.sdk.model.request.GetGroupListReq;
import com.branoro.im.sdk.model.request.GetTeamBulletinReq;
import com.branoro.im.sdk.model.request.GetTeamInfoReq;
import com.branoro.im.sdk.model.request.GetTeamMemberInfoReq;
import com.branoro.im.sdk.model.request.GetTeamMembersReq;
import com.branoro.im.sdk.model.request.LeaveTeamReq;
import com.branoro.im.sdk.model.request.PassTeamApplyReq;
import com.branoro.im.sdk.model.request.RefreshOnlineStatusReq;
import com.branoro.im.sdk.model.request.RejectTeamApplyReq;
import com.branoro.im.sdk.model.request.RemoveTeamManagerReq;
import com.branoro.im.sdk.model.request.RemoveTeamMemberReq;
import com.branoro.im.sdk.model.request.SendMsgReq;
import com.branoro.im.sdk.model.request.SyncDoneReq;
import com.branoro.im.sdk.model.request.TransferManagerReq;
import com.branoro.im.sdk.model.request.UpdateMyInfoReq;
import com.branoro.im.sdk.model.request.UpdateTeamHeadReq;
import com.branoro.im.sdk.model.request.UpdateTeamMemberInfoReq;
import com.branoro.im.sdk.model.request.UpdateTeamReq;
import com.branoro.im.sdk.model.request.UpdateTeamTaskmngReq;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.SdkUtil;

import java.util.Collection;

/**
 * Marked deprecated; it holds no fields and every method is static, so each call builds a fresh
 * request from its arguments and MIMClient's current values.
 */
@Deprecated
public class IMRequest {

    /**
     * Builds the login frame under sid "auth", cid "login", taking device details from Build and
     * the device and app utilities, and credentials from the option. The password is written into
     * the token field and also passed on its own to assembleLoginRequestBytes, so the encoder
     * receives it twice; a null option throws at the first option field read.
     */
    protected static byte[] prepareAuthInfo(MIMSdkOption option) {
        BaseInfo<AuthInfo> loginInfo = new BaseInfo<AuthInfo>();
        loginInfo.setSid("auth");
        loginInfo.setCid("login");
        loginInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        AuthInfo auth = new AuthInfo();
        AuthInfo.LoginEntity logininfo = new AuthInfo.LoginEntity();
        logininfo.setOs("Android");
        logininfo.setOsVersion(Build.VERSION.RELEASE);
        // These numeric fields are fixed constants, sent the same on every login regardless of
        // device or option.
        logininfo.setSdk_version(21);
        logininfo.setProtocol_version(1);
        // Session and browser are sent as empty strings rather than left null.
        logininfo.setSession("");
        logininfo.setAppKey(MIMClient.getAppKey());
        logininfo.setAccount(option.username);
        logininfo.setToken(option.password);
        logininfo.setAccessToken(option.accessToken);
        logininfo.setDeviceId(DeviceInfoUtil.getDeviceId(MIMClient.getContext()));
        logininfo.setBrowser("");
        logininfo.setAppVersion(SdkUtil.getVersionName(MIMClient.getContext()));
        logininfo.setDeviceName(android.os.Build.MODEL);
        logininfo.setProtocolVersion(10000);
        logininfo.setPasswordType(option.passwordType);
        auth.setLogin(logininfo);
        loginInfo.setData(auth);
        String pwd = option.password;
        return MsgUtil.assembleLoginRequestBytes(loginInfo, pwd);
    }

    /**
     * Builds the sync-completion notice (sid "sync", cid "syncDone") carrying the timestamp of the
     * cache info held by SettingManager.
     */
    protected static byte[] prepareSyncDone() {
        SyncDoneReq req = new SyncDoneReq();
        req.setCid("syncDone");
        req.setSid("sync");
        req.setSq(MIMClient.getManager(SqManager.class).generateSq());
        SyncDoneReq.Data data = new SyncDoneReq.Data();
        try{
            // Any exception in this chain, such as a null cache info or null timestamp, is
            // swallowed and setData is skipped, so the request is still assembled and returned,
            // only without its data block.
            data.setSetCacheTimestamp((long) MIMClient.getManager(SettingManager.class).getCacheInfo().getTimestamp().intValue());
            req.setData(data);
        }catch (Exception e){
        }
        return MsgUtil.assembleRequestBytes(req);
    }




    /**
     * Heartbeat, negotiation request and negotiation response frames are produced wholly by
     * MsgUtil; this class supplies no payload or sequence number for them.
     */
    protected static byte[] prepareHeartBeat(){
        return MsgUtil.assembleHeartBeatBytes();
    }

    protected static byte[] prepareNegotiate(){
        return MsgUtil.assembleNegotiateReqBytes();
    }

    protected static byte[] prepareNegotiateRsp(){
        return MsgUtil.assembleNegotiateRspBytes();
    }

    /**
     * Builds a create-group request. The collection is flattened into three arrays filled at the
     * same index in one pass, so accounts[i], account_appkeys[i] and account_nicknames[i] describe
     * the same member, in the collection's iteration order.
     */
    public static byte[] prepareCreateGroup(Collection<UserIdentifierInfo> list, String headinfo, String owner, String teamName, TeamInfo.JoinMode join_mode) {
        String[] accounts = new String[list.size()];
        String[] account_appkeys = new String[list.size()];
        String[] account_nicknames = new String[list.size()];
        int i = 0;
        for (UserIdentifierInfo userIdentifierInfo : list) {
            accounts[i] = userIdentifierInfo.getAccount();
            account_appkeys[i] = userIdentifierInfo.getAppKey();
            account_nicknames[i] = userIdentifierInfo.getName();
            i++;
        }
        // With no head info given, one is derived: at most the first four accounts joined by
        // commas, then the current user appended if fewer than four accounts were given and the
        // name is not already in the joined text. Example: accounts [a, b] with user me gives
        // "a,b,me"; five accounts a to e give "a,b,c,d" with no user added.
        if (TextUtils.isEmpty(headinfo)) {
            StringBuilder headStrBuilder = new StringBuilder();
            for (i = 0; i < (accounts.length > 4 ? 4 : accounts.length); i++) {
                headStrBuilder.append(accounts[i]);
                // The comma is left off after the last joined entry, whose index is the capped
                // count minus one, e.g. index 3 when four are joined.
                if (i != (((accounts.length > 4 ? 4 : accounts.length)) - 1)) {
                    headStrBuilder.append(",");
                }
            }
            // The presence test is a substring match on the joined text, not a per-account
            // comparison. With an empty collection the loop adds nothing, so the result is a
            // leading comma followed by the user name.
            if(accounts.length < 4 && !headStrBuilder.toString().contains(MIMClient.getUsername())) {
                headStrBuilder.append(",");
                headStrBuilder.append(MIMClient.getUsername());
            }
            headinfo = headStrBuilder.toString();
        }
        // Team fields the caller does not supply get fixed values: empty intro and team id, level
        // 1000, type "group", valid and member invites enabled, and both app key fields set to
        // this client's app key.
        CreateTeamReq.CreateTeam createTeam = new CreateTeamReq.CreateTeam();
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.setHeadinfo(headinfo);
        teamInfo.setIntro("");
        // join_mode must be non-null since getValue() is called on it directly.
        teamInfo.setJoin_mode(join_mode.getValue());
        teamInfo.setLevel(1000);
        teamInfo.setName(teamName);
        teamInfo.setOwner(owner);
        teamInfo.setTeam_id("");
        teamInfo.setType("group");
        teamInfo.setApp_key(MIMClient.getAppKey());
        teamInfo.setOwnerApp(MIMClient.getAppKey());
        teamInfo.setValid(true);
        teamInfo.setEnable_member_invite(true);
        createTeam.setAccounts(accounts);
        createTeam.setAccount_appkeys(account_appkeys);
        createTeam.setAccount_nicknames(account_nicknames);
        createTeam.setPs("");
        createTeam.setTeam(teamInfo);
        CreateTeamReq createTeamReq = CreateTeamReq.Build(createTeam);
        return MsgUtil.assembleRequestBytes(createTeamReq);
    }

    /**
     * Returns a RequestWrapper rather than raw bytes; from and timeTag pass through unchanged
     * alongside this client's app key.
     */
    public static RequestWrapper prepareGetGroup(String from, String timeTag){
        GetGroupListReq.GetTeam getTeam = new GetGroupListReq.GetTeam();
        getTeam.setFrom(from);
        getTeam.setTimetag(timeTag);
        getTeam.setApp_key(MIMClient.getAppKey());
        GetGroupListReq getGroupListReq = GetGroupListReq.Build(getTeam);
        return MsgUtil.assembleRequestWrapper(getGroupListReq);
    }

    /**
     * The caller's sq is set after Build, so it replaces any value the factory assigned, and the
     * message object is sent as given.
     */
    public static RequestWrapper prepareIMMessage(IMMessage imMessage, int sq){
        SendMsgReq.SendMsg sendMsg = new SendMsgReq.SendMsg();
        sendMsg.setMsg(imMessage);
        SendMsgReq sendMsgReq = SendMsgReq.Build(sendMsg);
        sendMsgReq.setSq(sq);
        return MsgUtil.assembleRequestWrapper(sendMsgReq);
    }

    /**
     * Byte form of the member-list request; prepareGetTeamMembersSync builds the identical payload
     * but returns a RequestWrapper.
     */
    public static byte[] prepareGetTeamMembers(String teamId, String from, String timeTag){
        GetTeamMembersReq.GetTeamMember getTeamMember = new GetTeamMembersReq.GetTeamMember();
        getTeamMember.setFrom(from);
        getTeamMember.setId(teamId);
        getTeamMember.setTimeTag(timeTag);
        getTeamMember.setfApp(MIMClient.getAppKey());
        GetTeamMembersReq getTeamMembersReq = GetTeamMembersReq.Build(getTeamMember);
        return MsgUtil.assembleRequestBytes(getTeamMembersReq);
    }

    /**
     * The three arrays pass through with no length check, so entry i of each must describe the
     * same account, as prepareCreateGroup arranges. prepareAddTeamMembersSync is the
     * RequestWrapper twin.
     */
    public static byte[] prepareAddTeamMembers(String teamId, String from, String[] accounts, String[] account_appkeys, String[] nicknames, String ps){
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(teamId);
        addTeamMember.setFrom(from);
        addTeamMember.setPs(ps);
        addTeamMember.setfApp(MIMClient.getAppKey());
        addTeamMember.setAccounts(accounts);
        addTeamMember.setAccount_appkeys(account_appkeys);
        addTeamMember.setAccount_nicknames(nicknames);
        AddTeamMembersReq addTeamMembersReq = AddTeamMembersReq.Build(addTeamMember);
        return MsgUtil.assembleRequestBytes(addTeamMembersReq);
    }

    /**
     * Most team builders from here on share one shape: fill the nested payload with the team id,
     * the acting account and this client's app key, wrap it with the request's factory, then
     * encode it to bytes.
     */
    public static byte[] prepareLeaveTeam(String id, String from) {
        LeaveTeamReq.LeaveTeam leaveTeam = new LeaveTeamReq.LeaveTeam();
        leaveTeam.setId(id);
        leaveTeam.setFrom(from);
        leaveTeam.setfApp(MIMClient.getAppKey());
        LeaveTeamReq leaveTeamReq = LeaveTeamReq.build(leaveTeam);
        return MsgUtil.assembleRequestBytes(leaveTeamReq);
    }

    public static byte[] prepareGetTeamInfo(String id, String from) {
        GetTeamInfoReq.GetTeamInfo getTeamInfo = new GetTeamInfoReq.GetTeamInfo();
        getTeamInfo.setId(id);
        getTeamInfo.setFrom(from);
        getTeamInfo.setfApp(MIMClient.getAppKey());
        GetTeamInfoReq getTeamInfoReq = GetTeamInfoReq.build(getTeamInfo);
        return MsgUtil.assembleRequestBytes(getTeamInfoReq);
    }

    /**
     * The caller's TeamInfo is attached as is, so whatever fields it carries are sent; unlike
     * prepareCreateGroup, no defaults are filled here.
     */
    public static byte[] prepareUpdateTeamInfo(TeamInfo teamInfo, String from) {
        UpdateTeamReq.UpdateTeamInfo updateTeamInfo = new UpdateTeamReq.UpdateTeamInfo();
        updateTeamInfo.setFrom(from);
        updateTeamInfo.setfApp(MIMClient.getAppKey());
        updateTeamInfo.setTeamInfo(teamInfo);
        UpdateTeamReq updateTeamReq = UpdateTeamReq.build(updateTeamInfo);
        return MsgUtil.assembleRequestBytes(updateTeamReq);
    }

    /**
     * accounts and accountAppkeys are index-aligned pairs passed through untouched;
     * prepareRemoveTeamManager and prepareRemoveTeamMember take the same pair in the same order.
     */
    public static byte[] prepareAddTeamManager(String id, String from, String[] accounts, String[] accountAppkeys) {
        AddTeamManagerReq.AddTeamManager addTeamManager = new AddTeamManagerReq.AddTeamManager();
        addTeamManager.setId(id);
        addTeamManager.setFrom(from);
        addTeamManager.setAccounts(accounts);
        addTeamManager.setAccount_appkeys(accountAppkeys);
        addTeamManager.setfApp(MIMClient.getAppKey());
        AddTeamManagerReq addTeamManagerReq = AddTeamManagerReq.Build(addTeamManager);
        return MsgUtil.assembleRequestBytes(addTeamManagerReq);
    }

    public static byte[] prepareRemoveTeamManager(String id, String from, String[] accounts, String[] accountAppkeys) {
        RemoveTeamManagerReq.RemoveTeamManager removeTeamManager = new RemoveTeamManagerReq.RemoveTeamManager();
        removeTeamManager.setId(id);
        removeTeamManager.setFrom(from);
        removeTeamManager.setAccounts(accounts);
        removeTeamManager.setAccount_appkeys(accountAppkeys);
        removeTeamManager.setfApp(MIMClient.getAppKey());
        RemoveTeamManagerReq removeTeamManagerReq = RemoveTeamManagerReq.Build(removeTeamManager);
        return MsgUtil.assembleRequestBytes(removeTeamManagerReq);
    }

    public static byte[] prepareRemoveTeamMember(String id, String from, String[] accounts, String[] accountAppkeys) {
        RemoveTeamMemberReq.RemoveTeamMember removeTeamMember = new RemoveTeamMemberReq.RemoveTeamMember();
        removeTeamMember.setId(id);
        removeTeamMember.setFrom(from);
        removeTeamMember.setfApp(MIMClient.getAppKey());
        removeTeamMember.setAccounts(accounts);
        removeTeamMember.setAccount_appkeys(accountAppkeys);
        RemoveTeamMemberReq removeTeamMemberReq = RemoveTeamMemberReq.Build(removeTeamMember);
        return MsgUtil.assembleRequestBytes(removeTeamMemberReq);
    }

    /**
     * Both to and the leave flag pass through as given; this method adds only the team id, from
     * and app key.
     */
    public static byte[] prepareTransferManager(String id, String from, String to, boolean leave) {
        TransferManagerReq.TransferManager transferManager = new TransferManagerReq.TransferManager();
        transferManager.setId(id);
        transferManager.setFrom(from);
        transferManager.setTo(to);
        transferManager.setLeave(leave);
        transferManager.setfApp(MIMClient.getAppKey());
        TransferManagerReq transferManagerReq = TransferManagerReq.Build(transferManager);
        return MsgUtil.assembleRequestBytes(transferManagerReq);
    }

    public static byte[] prepareDismissTeam(String id, String from) {
        DismissTeamReq.DismissTeam dismissTeam = new DismissTeamReq.DismissTeam();
        dismissTeam.setId(id);
        dismissTeam.setFrom(from);
        dismissTeam.setfApp(MIMClient.getAppKey());
        DismissTeamReq dismissTeamReq = DismissTeamReq.build(dismissTeam);
        return MsgUtil.assembleRequestBytes(dismissTeamReq);
    }

    /**
     * nickInTeam and the ps note travel with the application alongside the account in from.
     */
    public static byte[] prepareApplyTeam(String id, String nickInTeam, String from, String ps) {
        ApplyTeamReq.ApplyTeam applyTeam = new ApplyTeamReq.ApplyTeam();
        applyTeam.setId(id);
        applyTeam.setFrom(from);
        applyTeam.setNicke_in_team(nickInTeam);
        applyTeam.setPs(ps);
        applyTeam.setfApp(MIMClient.getAppKey());
        ApplyTeamReq applyTeamReq = ApplyTeamReq.Build(applyTeam);
        return MsgUtil.assembleRequestBytes(applyTeamReq);
    }

    /**
     * pageno and pagesize are sent as given with no range check here.
     */
    public static byte[] prepareGetTeamBulletin(String id, String from, int pageno, int pagesize) {
        GetTeamBulletinReq.GetTeamBulletin getTeamBulletin = new GetTeamBulletinReq.GetTeamBulletin();
        getTeamBulletin.setId(id);
        getTeamBulletin.setFrom(from);
        getTeamBulletin.setPageno(pageno);
        getTeamBulletin.setPagesize(pagesize);
        getTeamBulletin.setfApp(MIMClient.getAppKey());
        GetTeamBulletinReq getTeamBulletinReq = GetTeamBulletinReq.build(getTeamBulletin);
        return MsgUtil.assembleRequestBytes(getTeamBulletinReq);
    }

    /**
     * Byte form; prepareAddTeamBulletinSync builds the same payload and returns a RequestWrapper
     * instead.
     */
    public static byte[] prepareAddTeamBulletin(String id, String from, BulletinInfo bulletinInfo) {
        AddTeamBulletinReq.AddTeamBulletin addTeamBulletin = new AddTeamBulletinReq.AddTeamBulletin();
        addTeamBulletin.setId(id);
        addTeamBulletin.setFrom(from);
        addTeamBulletin.setTeam_bulletin(bulletinInfo);
        addTeamBulletin.setfApp(MIMClient.getAppKey());
        AddTeamBulletinReq addTeamBulletinReq = AddTeamBulletinReq.build(addTeamBulletin);
        return MsgUtil.assembleRequestBytes(addTeamBulletinReq);
    }

    /**
     * headinfo is sent as given; unlike prepareCreateGroup, no default is derived when it is
     * empty.
     */
    public static byte[] prepareUpdateTeamHead(String id, String from, String headinfo) {
        UpdateTeamHeadReq.UpdateTeamHead updateTeamHead = new UpdateTeamHeadReq.UpdateTeamHead();
        updateTeamHead.setId(id);
        updateTeamHead.setFrom(from);
        updateTeamHead.setHeadinfo(headinfo);
        updateTeamHead.setfApp(MIMClient.getAppKey());
        UpdateTeamHeadReq updateTeamHeadReq = UpdateTeamHeadReq.Build(updateTeamHead);
        return MsgUtil.assembleRequestBytes(updateTeamHeadReq);
    }

    /**
     * Carries the same fields as prepareRejectTeamApply plus nickInTeam; to and toApp are set as a
     * pair.
     */
    public static byte[] preparePassTeamApply(String id, String from, String to, String toApp, String nickInTeam, String ps) {
        PassTeamApplyReq.PassTeamApply passTeamApply = new PassTeamApplyReq.PassTeamApply();
        passTeamApply.setId(id);
        passTeamApply.setFrom(from);
        passTeamApply.setTo(to);
        passTeamApply.setPs(ps);
        passTeamApply.setfApp(MIMClient.getAppKey());
        passTeamApply.setToApp(toApp);
        passTeamApply.setNick_in_team(nickInTeam);
        PassTeamApplyReq passTeamApplyReq = PassTeamApplyReq.build(passTeamApply);
        return MsgUtil.assembleRequestBytes(passTeamApplyReq);
    }

    public static byte[] prepareRejectTeamApply(String id, String from, String to, String toApp, String ps) {
        RejectTeamApplyReq.RejectTeamApply rejectTeamApply = new RejectTeamApplyReq.RejectTeamApply();
        rejectTeamApply.setId(id);
        rejectTeamApply.setFrom(from);
        rejectTeamApply.setTo(to);
        rejectTeamApply.setPs(ps);
        rejectTeamApply.setfApp(MIMClient.getAppKey());
        rejectTeamApply.setToApp(toApp);
        RejectTeamApplyReq rejectTeamApplyReq = RejectTeamApplyReq.build(rejectTeamApply);
        return MsgUtil.assembleRequestBytes(rejectTeamApplyReq);
    }

    /**
     * Carries no client app key of its own: users and appkeys are parallel arrays pairing each
     * user with its own app key, and the result is a RequestWrapper.
     */
    public static RequestWrapper prepareRefreshOnlineStatus(String[] users, String[] appkeys) {
        RefreshOnlineStatusReq.RefreshOnlineStatus refreshOnlineStatus = new RefreshOnlineStatusReq.RefreshOnlineStatus();
        refreshOnlineStatus.setUsers(users);
        refreshOnlineStatus.setAppkeys(appkeys);
        RefreshOnlineStatusReq refreshOnlineStatusReq = RefreshOnlineStatusReq.build(refreshOnlineStatus);
        return MsgUtil.assembleRequestWrapper(refreshOnlineStatusReq);
    }

    /**
     * taskmng_id is sent as given next to the team id, from and app key.
     */
    public static byte[] prepareUpdateTeamTaskmng(String id, String from, String taskmng_id) {
        UpdateTeamTaskmngReq.UpdateTeamTaskmng updateTeamTaskmng = new UpdateTeamTaskmngReq.UpdateTeamTaskmng();
        updateTeamTaskmng.setId(id);
        updateTeamTaskmng.setFrom(from);
        updateTeamTaskmng.setTaskmng_id(taskmng_id);
        updateTeamTaskmng.setfApp(MIMClient.getAppKey());
        UpdateTeamTaskmngReq updateTeamTaskmngReq = UpdateTeamTaskmngReq.build(updateTeamTaskmng);
        return MsgUtil.assembleRequestBytes(updateTeamTaskmngReq);
    }

    /**
     * Unlike the other byte builders, the callback is handed to MsgUtil together with the request,
     * tying it to this request when it is assembled.
     */
    public static byte[] prepareCheckFileExist(String teamId, String taskId,IMCallBack imCallBack) {
        CheckFileExistReq checkFileExistReq = CheckFileExistReq.build(teamId, taskId);
        return MsgUtil.assembleRequestBytes(checkFileExistReq,imCallBack);
    }

    /**
     * Builds a profile update from the given fields; the two timestamps are strings passed through
     * unchanged, and no app key or sequence number is set here.
     */
    public static byte[] prepareUpdateMyInfo(String account, String nick, String avatar, String created_at, String updated_at) {
        UserInfo user = new UserInfo();
        user.setAccount(account);
        user.setNick(nick);
        user.setAvatar(avatar);
        user.setCreated_at(created_at);
        user.setUpdated_at(updated_at);
        UpdateMyInfoReq.UpdateMyInfo updateMyInfo = new UpdateMyInfoReq.UpdateMyInfo();
        updateMyInfo.setUser(user);
        UpdateMyInfoReq updateMyInfoReq = UpdateMyInfoReq.build(updateMyInfo);
        return MsgUtil.assembleRequestBytes(updateMyInfoReq);
    }

    /**
     * Mutates the caller's CacheInfo by setting its from field to "Android" before sending it
     * under sid "user", cid "setCache"; the passed object keeps that change after the call.
     */
    public static byte[] preparesetPushInfo(CacheInfo cache) {
        BaseInfo<CacheInfo> loginInfo = new BaseInfo<CacheInfo>();
        loginInfo.setCid("setCache");
        loginInfo.setSid("user");
        loginInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        cache.setFrom("Android");
        loginInfo.setData(cache);
        return MsgUtil.assembleRequestBytes(loginInfo);
    }

    /**
     * Sends the given TidInfo unchanged under sid "talk", cid "msg", with a sequence number drawn
     * from SqManager.
     */
    public static byte[] prepareTids(TidInfo tidInfo) {
        BaseInfo<TidInfo> tidInfoBaseInfo = new BaseInfo<TidInfo>();
        tidInfoBaseInfo.setCid("msg");
        tidInfoBaseInfo.setSid("talk");
        tidInfoBaseInfo.setData(tidInfo);
        tidInfoBaseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestBytes(tidInfoBaseInfo);
    }

    /**
     * Generic BaseInfo request under sid "team", cid "get_team_memberinfo". The team_id argument
     * is written to the from field and account to id, and the result is a RequestWrapper.
     */
    public static RequestWrapper prepareGetTeamMemberInfo(String team_id, String account, String timetag) {
        BaseInfo<GetTeamMemberInfoReq> baseInfo = new BaseInfo<GetTeamMemberInfoReq>();
        baseInfo.setCid("get_team_memberinfo");
        baseInfo.setSid("team");
        GetTeamMemberInfoReq req = new GetTeamMemberInfoReq();
        req.setFApp(MIMClient.getAppKey());
        req.setFrom(team_id);
        req.setId(account);
        req.setTimetag(timetag);
        baseInfo.setData(req);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestWrapper(baseInfo);
    }

    /**
     * The team id is read from the member itself, so a Member whose team id is null yields a
     * request whose id is null; the whole Member goes out as the member info.
     */
    public static RequestWrapper prepareUpdateTeamMemberInfo(Member member) {
        BaseInfo<UpdateTeamMemberInfoReq> baseInfo = new BaseInfo<UpdateTeamMemberInfoReq>();
        baseInfo.setCid("updatememberinfo");
        baseInfo.setSid("team");
        UpdateTeamMemberInfoReq req = new UpdateTeamMemberInfoReq();
        req.setId(member.getTeam_id());
        req.setMemberinfo(member);
        baseInfo.setData(req);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestWrapper(baseInfo);
    }

    /**
     * Same payload as prepareGetTeamMembers, returned as a RequestWrapper; a field change in one
     * needs the same change in the other to keep them sending alike.
     */
    public static RequestWrapper prepareGetTeamMembersSync(String teamId, String from, String timeTag){
        GetTeamMembersReq.GetTeamMember getTeamMember = new GetTeamMembersReq.GetTeamMember();
        getTeamMember.setFrom(from);
        getTeamMember.setId(teamId);
        getTeamMember.setTimeTag(timeTag);
        getTeamMember.setfApp(MIMClient.getAppKey());
        GetTeamMembersReq getTeamMembersReq = GetTeamMembersReq.Build(getTeamMember);
        return MsgUtil.assembleRequestWrapper(getTeamMembersReq);
    }

    /**
     * Same payload as prepareAddTeamBulletin, returned as a RequestWrapper.
     */
    public static RequestWrapper prepareAddTeamBulletinSync(String id, String from, BulletinInfo bulletinInfo) {
        AddTeamBulletinReq.AddTeamBulletin addTeamBulletin = new AddTeamBulletinReq.AddTeamBulletin();
        addTeamBulletin.setId(id);
        addTeamBulletin.setFrom(from);
        addTeamBulletin.setTeam_bulletin(bulletinInfo);
        addTeamBulletin.setfApp(MIMClient.getAppKey());
        AddTeamBulletinReq addTeamBulletinReq = AddTeamBulletinReq.build(addTeamBulletin);
        return MsgUtil.assembleRequestWrapper(addTeamBulletinReq);
    }

    /**
     * Same payload as prepareAddTeamMembers, returned as a RequestWrapper; the three arrays follow
     * the same index-alignment rule.
     */
    public static RequestWrapper prepareAddTeamMembersSync(String teamId, String from, String[] accounts, String[] account_appkeys, String[] nicknames, String ps){
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(teamId);
        addTeamMember.setFrom(from);
        addTeamMember.setPs(ps);
        addTeamMember.setfApp(MIMClient.getAppKey());
        addTeamMember.setAccounts(accounts);
        addTeamMember.setAccount_appkeys(account_appkeys);
        addTeamMember.setAccount_nicknames(nicknames);
        AddTeamMembersReq addTeamMembersReq = AddTeamMembersReq.Build(addTeamMember);
        return MsgUtil.assembleRequestWrapper(addTeamMembersReq);
    }
}
