/*
 * Turns group-notification IM messages into display text and picks default group avatars.
 * prepareForNotice carries @WorkerThread because it blocks on an organization-user request. It
 * fills in missing member nicknames or sender names and writes them back into the message.
 * getNotice later reparses the body via getBodyObject and builds a localized sentence for each
 * notification subtype. Both resolve names through getCn, which prefers a given display name, then
 * the locally stored user name, then the raw uid. Wherever a uid equals MapSDK.getUid(), the
 * localized "you" string is used instead of a name.
 */
package com.branoro.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ShareFileDeleteEvent;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.wrap.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.branoro.im.sdk.type.MessageType.MESSAGE_NOTIFICATION_GROUP;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED;
import static com.branoro.im.sdk.type.MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED;

public class GroupUtil {

    /**
     * 对消息内容为群通知的预处理 (补全入群昵称)
     */
    @WorkerThread
    public static void prepareForNotice(Context context, @NonNull IMMessage imMessage) {
        imMessage.serial();
        // These are the subtypes whose notice text names one member; only they get a nickname
        // lookup, and only when the message yields a default serial element.
        if (imMessage.getMessageType() == MESSAGE_NOTIFICATION_GROUP &&
                (imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED ||
                        imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED ||
                        imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED ||
                        imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED ||
                        imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED ||
                        imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_AV_CHAT)) {
            // Changes go into this object by reference, and onSuccess writes it back to the body
            // string, which getNotice parses again.
            final JSONObject jsonObject = imMessage.getDefaultSerialElement();
            if (jsonObject != null) {
                // optString returns an empty string rather than null for a missing key, so the
                // TextUtils.isEmpty check below treats absent and blank nicknames alike.
                String from_nick = jsonObject.optString("nick_in_team");
                String from = jsonObject.optString("from");
                String fApp = jsonObject.optString("fApp");

                // Each array is null when its key is absent; account_nicknames is null-checked
                // both here and in onSuccess, where a missing one is created.
                JSONArray acounts_nickname = jsonObject.optJSONArray("account_nicknames");
                JSONArray acount_appkes = jsonObject.optJSONArray("account_appkeys");
                JSONArray accounts = jsonObject.optJSONArray("accounts");


                // 添加管理员 / 取消管理员
                final boolean flag = imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED || imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED;
                // For manager added/removed the notice is about the first listed account, not the
                // sender, so nickname, uid and app key all switch to element 0 of their arrays;
                // e.g. accounts ["u7"] with no account_nicknames gives from_nick null, so u7 is
                // looked up.
                if (flag) {
                    from_nick = acounts_nickname == null ? null : acounts_nickname.optString(0);
                    from = accounts.optString(0);
                    fApp = acount_appkes.optString(0);
                }
                // The request is consumed with RxJava's blockingSubscribe, which holds the calling
                // thread until the observer has run, so the body is already updated when this
                // method returns and the call must stay off the main thread.
                if (TextUtils.isEmpty(from_nick)) {
                    Organization.getInstance(context)
                            .getUser(OrgRequestHeaderBuilder.min(), from, fApp)
                            .blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                                @Override
                                public void onSuccess(OrganizationUser integer) throws Exception {
                                    // Where the looked-up name goes depends on flag and matches
                                    // where getNotice reads it: nick_in_team for ordinary notices,
                                    // element 0 of account_nicknames for manager changes.
                                    if (!flag) {
                                        jsonObject.put("nick_in_team", integer.getCn());
                                    } else {
                                        if (acounts_nickname == null) {
                                            // With no nicknames array in the body, a new one
                                            // holding only the looked-up name is attached, e.g.
                                            // account_nicknames becomes [cn].
                                            JSONArray array = new JSONArray();
                                            array.put(0, integer.getCn());
                                            jsonObject.put("account_nicknames", array);
                                        } else {
                                            // put(0, …) overwrites the first entry and leaves any
                                            // further nicknames in place.
                                            acounts_nickname.put(0, integer.getCn());
                                            jsonObject.put("account_nicknames", acounts_nickname);
                                        }
                                    }
                                    // Both branches end here, so the edited object reaches the
                                    // message body before blockingSubscribe returns.
                                    imMessage.setBody(jsonObject.toString());
                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    // Failure is only logged; the field stays empty and getNotice
                                    // falls back to getCn's local lookup or the raw uid.
                                    MLog.e(e);
                                }
                            });
                }
            }
        } else if (imMessage.getMessageType() == MESSAGE_NOTIFICATION_GROUP
                && (imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED
                || imMessage.getMessageSubType() == MESSAGE_CHAT_VIDEO_CONFERENCE
                || imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED)) {
            // For a removed group file the whole body string is taken as the file id, and the
            // delete event is posted before, and independently of, the name lookup below.
            if (imMessage.getMessageSubType() == MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED) {
                String fileId = imMessage.getBody();
                EventBus.getDefault().post(new ShareFileDeleteEvent(fileId));
            }
            // Unlike the first branch, the looked-up name goes into the message's FName field
            // rather than the body; getNotice reads FName for the file-removed and info-changed
            // texts.
            if (TextUtils.isEmpty(imMessage.getFName())) {
                Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), imMessage.getFId(), imMessage.getfApp())
                        .blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                            @Override
                            public void onSuccess(OrganizationUser integer) throws Exception {
                                imMessage.setFName(integer.getCn());
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                MLog.e(e);
                            }
                        });
            }
        }
    }

    /**
     * Resource names that randomHeadPic picks from; its index range follows this array's length.
     */
    private static final String[] HEADS = {
            "group_head_01",
            "group_head_02",
            "group_head_03",
            "group_head_04",
            "group_head_05",
            "group_head_06"
    };

    /**
     * Reparses the current body string on every call, so it sees whatever prepareForNotice wrote
     * back. Returns null for a null body or for text org.json cannot parse as an object; the parse
     * error is printed, not thrown.
     */
    private static JSONObject getBodyObject(IMMessage imMessage) {
        try {
            if (imMessage.getBody() !=null) {
                return new JSONObject(imMessage.getBody());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 群通知
     */
    public static String getNotice(Context context, IMMessage imMessage) {


        // Each case returns its text directly; a case that finds no usable body breaks out and
        // ends at the unknown-type string below.
        switch (imMessage.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_GROUP_CREATE:

                return context.getString(R.string.message_you_have_create_group_chat);

            // An owner equal to the app context's last uid gives the "created group" text; any
            // other owner, including a missing one, gives the "joined" text.
            case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {
                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    String owner = jsonObject.optString("owner");
                    if (owner != null && owner.equals(CommonApplication.getAppContext().getLastUid())) {
                        return context.getString(R.string.message_you_have_create_group);
                    }
                    return context.getString(R.string.message_you_have_join_in_group);
                }
            }
            break;
            // Removal and voluntary leave share one path: the body's reason field picks the
            // wording and its from field picks who is named.
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
            case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED: {
                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    String from = jsonObject.optString("from");
                    String from_nick = jsonObject.optString("nick_in_team");
                    // optInt yields 0 when reason is absent, so only an explicit 1 gives the
                    // "removed" text; 0, 2 or a missing value all read as "left".
                    int reason = jsonObject.optInt("reason");

                    // from cannot be null here because optString defaults to an empty string; when
                    // it equals MapSDK.getUid() the "you" string replaces the name.
                    if (!from.equals(MapSDK.getUid())) {
                        if (reason == 1) {
                            return String.format(CommonApplication.getApp().getStringByName("group_member_removed"), getCn(context, from, from_nick));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("group_p2p_leaved"), getCn(context, from, from_nick));
                        }
                    } else {
                        if (reason == 1) {
                            return String.format(CommonApplication.getApp().getStringByName("group_member_removed"), CommonApplication.getApp().getStringByName("you"));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("group_p2p_leaved"), CommonApplication.getApp().getStringByName("you"));
                        }
                    }

                }
            }
            break;

            // The text is fixed; the body only has to parse for it to be shown.
            case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: { //拒绝群聊申请

                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    return CommonApplication.getAppContext().getStringByName("group_manager_refuse_apply");
                }

            }
            break;
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED://添加群管理员
            {
                JSONObject jsonObject = getBodyObject(imMessage);

                // The named member is accounts[0], with account_nicknames[0] as its display name,
                // which prepareForNotice fills in when blank.
                if (jsonObject != null) {
                    JSONArray accounts = jsonObject.optJSONArray("accounts");
                    JSONArray acounts_nickname = jsonObject.optJSONArray("account_nicknames");

                    String acount = accounts.optString(0);

                    String nick = null;
                    if (acounts_nickname != null) {
                        nick = acounts_nickname.optString(0);
                    }

                    // target is the "you" string, the stored nickname, or null; getCn returns it
                    // when non-empty and otherwise resolves acount, e.g. an empty nick for uid u2
                    // with no local record prints u2.
                    String target = TextUtils.equals(acount, MapSDK.getUid()) ? CommonApplication.getApp().getStringByName("you") : nick;
                    return String.format(CommonApplication.getApp().getStringByName("group_manager_added"), getCn(context, acount, target));
                }
            }
            break;
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED://取消群管理员
            {
                JSONObject jsonObject = getBodyObject(imMessage);

                // Same resolution as the manager-added case; only the format string differs.
                if (jsonObject != null) {
                    JSONArray accounts = jsonObject.optJSONArray("accounts");
                    JSONArray acounts_nickname = jsonObject.optJSONArray("account_nicknames");


                    String acount = accounts.optString(0);
                    String nick = null;
                    if (acounts_nickname != null) {
                        nick = acounts_nickname.optString(0);
                    }


                    String target = TextUtils.equals(acount, MapSDK.getUid()) ? CommonApplication.getApp().getStringByName("you") : nick;
                    return String.format(CommonApplication.getApp().getStringByName("group_manager_removed"), getCn(context, acount, target));

                }
            }
            break;

            case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED://添加群成员
            {
                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    final String from = jsonObject.optString("from");
                    String from_nick = jsonObject.optString("nick_in_team");
                    JSONArray fromArr = jsonObject.optJSONArray("fromArr");
                    JSONArray nickArr = jsonObject.optJSONArray("nick_in_teamArr");

                    // More than one uid in fromArr means several members joined in one notice;
                    // their names are joined with "、".
                    if (fromArr != null && fromArr.length() > 1) {//多人同时加入群
                        StringBuilder sb = new StringBuilder();
                        // withoutNickname becomes true only when nickArr has at least two entries,
                        // and flips back to false at the first empty entry, so it ends true only
                        // if every listed nickname is present.
                        boolean withoutNickname = false;
                        if (nickArr != null && nickArr.length() > 1 ) {//昵称可能为空
                            withoutNickname = true;
                            for (int i = 0; i < nickArr.length(); i++) {
                                try {
                                    if(TextUtils.isEmpty(nickArr.getString(i))){
                                        withoutNickname = false;
                                        break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Example: nickArr ["A","B"] prints "A、B"; nickArr ["A",""] or a
                        // single-entry nickArr uses the fromArr loop instead.
                        if (nickArr != null && nickArr.length() > 1&& withoutNickname) {//昵称不为空 直接显示
                            for (int i = 0; i < nickArr.length(); i++) {
                                try {
                                    sb.append(nickArr.getString(i));
                                    if (i != nickArr.length() - 1) {
                                        sb.append("、");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Each uid is resolved with an empty display name, so getCn always
                            // uses the local user record or the uid itself.
                            for (int i = 0; i < fromArr.length(); i++) {
                                try {
                                    sb.append(getCn(context, fromArr.getString(i), ""));
                                    if (i != fromArr.length() - 1) {
                                        sb.append("、");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return String.format(CommonApplication.getApp().getStringByName("group_member_added"), sb.toString());
                    } else {//单人加入群
                        // The single-member path uses from and nick_in_team, the fields
                        // prepareForNotice completes for this subtype.
                        if (from.equals(MapSDK.getUid())) {
                            return String.format(CommonApplication.getApp().getStringByName("group_member_added"), CommonApplication.getApp().getStringByName("you"));
                        }

                        return String.format(CommonApplication.getApp().getStringByName("group_member_added"), getCn(context, from, from_nick));
                    }
                }
            }

            break;

            case MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED: {//删除群文件
                // The sender comes from the message fields, not the body, and FName may have been
                // filled by prepareForNotice. Both branches return, so this case never runs on
                // into the next one.
                String from = imMessage.getFId();
                String from_nick = imMessage.getFName();
                final String cn = getCn(context, from, from_nick);

                if (TextUtils.equals(imMessage.getFId(), MapSDK.getUid())) {
                    return CommonApplication.getApp().getStringByName("mc_group_file_delete_yourself");
                }else {
                    return String.format(CommonApplication.getApp().getStringByName("group_file_delete"),cn);
                }
            }
            // The text names the new owner from the to field, and getCn gets a null display name,
            // so that name always comes from the local record or the uid.
            case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED: {//群主变更
                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    String from = jsonObject.optString("from");
                    String to = jsonObject.optString("to");
                    String from_nick = jsonObject.optString("nick_in_team");

                    if (to.equals(MapSDK.getUid())) {
                        return String.format(CommonApplication.getApp().getStringByName("group_creater_change"), CommonApplication.getApp().getStringByName("you"));
                    }

                    return String.format(CommonApplication.getApp().getStringByName("group_creater_change"), getCn(context, to, null));

                }
            }
            break;

            // The sender name comes from FId/FName, the file name from the body's nested
            // team_sharefile object.
            case MESSAGE_NOTIFICATION_GROUP_FILE_ADDED: {
                JSONObject jsonObject = getBodyObject(imMessage);

                if (jsonObject != null) {
                    String from = imMessage.getFId();
                    final String cn = getCn(context, from, imMessage.getFName());

                    JSONObject jObj = jsonObject.optJSONObject("team_sharefile");
                    String file_name = jObj.optString("file_name");

                    return String.format(CommonApplication.getApp().getStringByName("group_file_post"), cn, file_name);
                }


            }
            break;

            case MESSAGE_NOTIFICATION_GROUP_AV_CHAT: {//音视频通话通知
                // Any exception while reading the body ends in the unknown-type text through this
                // catch-all; a null result from getBodyObject surfaces as an exception inside the
                // try and ends there too.
                try {
                    JSONObject jsonObject = getBodyObject(imMessage);

                    String operation = jsonObject.optString("operation");
                    // roomType defaults to 1; only 2 selects the audio strings, and every other
                    // value, the default included, selects video.
                    int roomType = jsonObject.optInt("roomType", 1);


                    // operation picks CREATE, END, INVITE or REDIAL (which share one text), or
                    // KICK_OUT; any other value breaks to the unknown-type text. The actor is
                    // always FId resolved through getCn.
                    if (TextUtils.equals(operation, "CREATE")) {
                        if (roomType == 2) {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_create_audio_tip"), getCn(context, imMessage.getFId(), null));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_create_video_tip"), getCn(context, imMessage.getFId(), null));
                        }
                    } else if (TextUtils.equals(operation, "END")) {
                        if (roomType == 2) {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_end_audio_tip"), getCn(context, imMessage.getFId(), null));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_end_video_tip"), getCn(context, imMessage.getFId(), null));
                        }
                    } else if (TextUtils.equals(operation, "INVITE") || TextUtils.equals(operation, "REDIAL")) {
                        if (roomType == 2) {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_invite_audio_tip"), getCn(context, imMessage.getFId(), null));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_invite_video_tip"), getCn(context, imMessage.getFId(), null));
                        }
                    } else if (TextUtils.equals(operation, "KICK_OUT")) {
                        if (roomType == 2) {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_kick_out_audio_tip"), getCn(context, imMessage.getFId(), null));
                        } else {
                            return String.format(CommonApplication.getApp().getStringByName("av_chat_group_kick_out_video_tip"), getCn(context, imMessage.getFId(), null));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;

            // For a join request the team name comes from the body or, when blank there, from the
            // session's cached team info for team_id.
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE: { //申请加群

                JSONObject jsonObject = getBodyObject(imMessage);
                if (jsonObject != null) {
                    String from = jsonObject.optString("from");
                    String from_team_id = jsonObject.optString("team_id");
                    String teamname = jsonObject.optString("teamname");

                    if (TextUtils.isEmpty(teamname)) {
                        TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(from_team_id);
                        if (teamInfo != null) {
                            teamname = teamInfo.getName();
                        }
                    }
                    // Plain concatenation rather than a format string: sender FName, the
                    // join-request text, then the team name, which stays empty when neither source
                    // had one.
                    return imMessage.getFName() + context.getString(R.string.group_apply_join) + teamname;
                }

            }
            break;


            // The dismissal text is formatted with the body's teamname.
            case MESSAGE_NOTIFICATION_GROUP_DISMISSED:

                JSONObject jsonObject = getBodyObject(imMessage);
                if (jsonObject != null) {
                    String from = jsonObject.optString("from");
                    String teamname = jsonObject.optString("teamname");
                    return String.format(CommonApplication.getApp().getStringByName("group_dismiss"), teamname);

                }
                break;

            // The body must parse, but the shown text comes from the message's bulletin element
            // content, prefixed by the console label and the bulletin session label.
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED: { //发布群公告

                JSONObject jsonObject1 = getBodyObject(imMessage);
                if (jsonObject1 != null) {
                    IMMessage.ElementGroupBulletin elementGroupBulletin = imMessage.getElementGroupBulletin();
                    if (elementGroupBulletin != null) {
                        return CommonApplication.getApp().getStringByName("mc_chat_bulletin_from_console") + ":" + context.getString(R.string.message_session_type_bulletin) + elementGroupBulletin.content;
                    }
                }

            }
            break;

            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED:
                return CommonApplication.getApp().getStringByName("group_announce_delete");

            case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED://群成员在群内的信息变化（群昵称）
            {
                return CommonApplication.getApp().getStringByName("group_member_info_changed");
            }

            case MESSAGE_NOTIFICATION_GROUP_NEW:
                return CommonApplication.getApp().getStringByName("new_group_added");

            // The sender is taken from FId, so for anyone other than MapSDK.getUid() the FName
            // filled by prepareForNotice supplies the name.
            case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED: {//群信息改变
                JSONObject jsonObject3 = getBodyObject(imMessage);
                if (jsonObject3 != null) {
                    if (imMessage.getFId().equals(MapSDK.getUid())) {
                        return String.format(CommonApplication.getApp().getStringByName("group_info_change"), CommonApplication.getApp().getStringByName("you"));
                    } else {
                        return String.format(CommonApplication.getApp().getStringByName("group_info_change"), getCn(context, imMessage.getFId(), imMessage.getFName()));
                    }
                }

            }
            break;

            // The body is already display text and is returned unchanged.
            case MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE:

                //private_create
                return imMessage.getBody();
        }
        // Reached by every subtype without a case and by every case that breaks without returning.
        return context.getString(R.string.mc_chat_unknown_type);
    }

    /**
     * 从群的默认头像库中随机获取一个
     */
    public static String randomHeadPic() {
        // Math.random() is in [0, 1), so the product stays below HEADS.length and truncation gives
        // 0 to 5; e.g. 0.99 * 6 = 5.94 gives index 5, the last entry.
        int index = (int) (Math.random() * HEADS.length);
        return HEADS[index];
    }

    /**
     * Resolves the name shown for a uid: a non-empty displayName wins outright, then the name from
     * the local user DAO, then the uid itself; e.g. getCn(ctx, "u9", null) with no stored record
     * returns "u9".
     */
    public static String getCn(Context context, String uid, String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        // A missing record or a blank stored name leaves userName empty, which selects the uid
        // fallback below.
        OrganizationUser organizationUser = OrgDaoFactory.getUserDao(context).searchUserByUid(uid, null);
        String userName = "";
        if (organizationUser != null) {
            userName = organizationUser.getName();
        }

        return TextUtils.isEmpty(userName) ? uid : userName;
    }
}
