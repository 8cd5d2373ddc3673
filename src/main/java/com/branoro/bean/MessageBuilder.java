/*
 * Builds an outgoing chat IMMessage through a fluent builder: callers chain setters for the
 * session id, peer id, subtype, body, mention lists, peer app key and push text, then call build.
 * build takes the sender name and id from MIMClient and picks the scene and target from whether
 * the peer is the current user or from the session type. When a contact belongs to another app
 * key, build swaps in a cross-app session id. It then picks the push preview and starting delivery
 * state by subtype, through formatPush or the truncating formatAPNSPush. Localized labels are read
 * once per instance in the constructor.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.ChatUtil;
import com.branoro.wrap.R;

public class MessageBuilder {
    /**
     * 推送样式
     */
    private final static String PUSH = "%s:%s";
    /**
     * Push preview templates: PUSH is "sender:content", PUSH_GROUP is "sender(team):content"; for
     * example name "Amy", team "Ops" and content "hi" give "Amy(Ops):hi".
     */
    private final static String PUSH_GROUP = "%s(%s):%s";
    private String body;
    private MessageType.SubType subType;
    private String sid;
    private String uid;
    private String atIds;
    private String atAppkeys;
    /**
     * For a contact session left empty here, build fills this field from the local organization
     * user lookup before choosing the session id.
     */
    private String toAppkey;
    /**
     * Caller-supplied preview content, read only by the sticker and AV chat subtypes in build.
     */
    private String push;

    // 会话类型
    private String message_session_type_location;
    private String message_session_type_image;
    private String message_session_type_file;
    private String message_session_type_audio;
    private String message_session_type_midea_call;
    private String message_session_type_redpack;
    private String message_session_type_redpack_tip;
    private String message_session_type_bulletin;
    private String message_session_type_video_conference;
    private String message_session_type_avchat;


    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    /**
     * Every builder instance reads all labels from the application context, so CommonApplication
     * must already hold a context when builder() is called.
     */
    private MessageBuilder() {
        Context context = CommonApplication.getAppContext();
        // 会话类型
        message_session_type_location = context.getString(R.string.message_session_type_location);
        message_session_type_image = context.getString(R.string.message_session_type_image);
        message_session_type_file = context.getString(R.string.message_session_type_file);
        message_session_type_audio = context.getString(R.string.message_session_type_audio);
        message_session_type_midea_call = context.getString(R.string.message_session_type_midea_call);
        message_session_type_redpack = context.getString(R.string.message_session_type_red_pack);
        message_session_type_redpack_tip = context.getString(R.string.message_session_type_redpack_tip);
        message_session_type_bulletin = context.getString(R.string.message_session_type_bulletin);
        message_session_type_video_conference = context.getString(R.string.message_session_type_video_conference);
        message_session_type_avchat = context.getString(R.string.message_session_type_avchat);
    }

    /**
     * 设置会话ID
     *
     * @param sid ID
     * @return MessageBuilder
     */
    public MessageBuilder sid(String sid) {
        this.sid = sid;
        return this;
    }

    /**
     * 对端ID，可能是群聊ID或联系人ID
     *
     * @param uid ID
     * @return MessageBuilder
     */
    public MessageBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * 设置消息类型
     *
     * @param subType SubType
     * @return MessageBuilder
     */
    public MessageBuilder subType(MessageType.SubType subType) {
        this.subType = subType;
        return this;
    }

    /**
     * 设置body
     *
     * @param body Body
     * @return MessageBuilder
     */
    public MessageBuilder body(String body) {
        this.body = body;
        return this;
    }

    /**
     * @人员id
     *
     * @param atIds ids
     * @return MessageBuilder
     */
    public MessageBuilder atIds(String atIds) {
        this.atIds = atIds;
        return this;
    }

    /**
     * @人员appkeys
     *
     * @param atAppkeys Appkey
     * @return MessageBuilder
     */
    public MessageBuilder atAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
        return this;
    }

    /**
     * 设置单聊消息对端Appkey
     *
     * @param toAppkey Appkey
     * @return MessageBuilder
     */
    public MessageBuilder toAppkey(String toAppkey) {
        this.toAppkey = toAppkey;
        return this;
    }

    /**
     * Only MESSAGE_CHAT_STICKER and MESSAGE_CHAT_AV_CHAT read this value; other subtypes build
     * their preview from a label or the body.
     */
    public MessageBuilder push(String push) {
        this.push = push;
        return this;
    }

    /**
     * subType must be set before this call, since its value is read without a null check and
     * drives the final switch.
     */
    @SuppressWarnings("ConstantConditions")
    public IMMessage build() {
        IMMessage message = new IMMessage();

        // The display name falls back to the login username when the profile or its name is
        // missing or empty, so FName and FId can be equal.
        if (MIMClient.getIMUserInfo() != null && MIMClient.getIMUserInfo().getUser() != null
                && !TextUtils.isEmpty(MIMClient.getIMUserInfo().getUser().getName())) {
            message.setFName(MIMClient.getIMUserInfo().getUser().getName());
        } else {
            message.setFName(MIMClient.getUsername());
        }
        message.setFId(MIMClient.getUsername());

        message.setAtIds(atIds);
        message.setAtAppkeys(atAppkeys);

        // 我的设备
        if (TextUtils.equals(uid, MIMClient.getUsername())) {
            message.setScene("p2p_pc");
            message.setToId(uid);
        } else {
            // Session types other than CONTACT and GROUPCHAT leave the scene and target id unset
            // here.
            switch (MIMClient.getManager(SidManager.class).getType(sid)) {// 聊天类
                case CONTACT:
                    message.setScene("p2p");// 单聊
                    message.setToId(uid);
                    break;
                case GROUPCHAT:
                    message.setScene("team_g");// 群聊
                    message.setToId(sid);
                    break;
            }
        }

        message.setMid(ChatUtil.getRandomSource());

        // For a contact with no explicit peer app key, the local user record supplies it; an
        // unknown user falls back to the client's own app key, which then routes to the same-app
        // branch below.
        if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.CONTACT && TextUtils.isEmpty(toAppkey)) {
            OrganizationUser user = OrganizationUserDao.getInstance().queryForId(uid, null);
            toAppkey = (user == null) ? MIMClient.getAppKey() : user.getAppkey();
        }
        // Cross-app contact: the message gets a unique sid built from sid and both app keys, and
        // carries the peer app key plus the sender's own app key; the sid field itself is
        // unchanged, so later push formatting still uses the plain sid.
        if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.CONTACT && !TextUtils.isEmpty(toAppkey) && !TextUtils.equals(toAppkey, MIMClient.getAppKey())) {
            // 跨app的联系人
            message.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(sid, MIMClient.getAppKey(), toAppkey));
            message.setApp_key(toAppkey);
            message.setfApp(MIMClient.getAppKey());
        } else {
            // For same-app contacts and groups, an empty sid is derived from the last logged-in
            // uid and the peer, and written back to the field so the push formatting below sees
            // it.
            if (TextUtils.isEmpty(sid))
                sid = MIMClient.getManager(SidManager.class).getChatSid(CommonApplication.getAppContext().getLastUid(), uid);
            message.setSId(sid);
            message.setApp_key(null);
            message.setfApp(null);
        }


        message.setForwardId(null);
        message.setSetting("");
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(subType.getValue());
        message.setBody(body);
        message.setIsLocalRead(1); // 默认发送的消息的 isLocalRead=1
        message.setTimestamp(IMTime.currentTimeMillis());

        // 构造会话列表推送消息
        switch (subType) {
            case MESSAGE_CHAT_TELEPHONE: {
                message.setPush(formatPush(sid, message_session_type_midea_call));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            }
            case MESSAGE_CHAT_COMMON:
            case MESSAGE_CHAT_TOMAN: {
                // Plain text and @-mention messages put the real body into the preview, cut by
                // formatAPNSPush to 40 characters.
                message.setPush(formatAPNSPush(sid, body));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            }
            case MESSAGE_CHAT_IMAGE: {
                message.setPush(formatPush(sid, message_session_type_image));
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                break;
            }
            case MESSAGE_CHAT_FILE: {
                message.setPush(formatPush(sid, message_session_type_file));
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                break;
            }
            case MESSAGE_CHAT_AUDIO: {
                message.setPush(formatPush(sid, message_session_type_audio));
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                break;
            }
            case MESSAGE_CHAT_LOCATION: {
                message.setPush(formatPush(sid, message_session_type_location));
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                break;
            }
            case MESSAGE_CHAT_RED_PACKET: {
                message.setPush(formatPush(sid, message_session_type_redpack));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            }
            case MESSAGE_CHAT_RED_PACKET_TIP: {
                message.setPush(formatPush(sid, message_session_type_redpack_tip));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                // The body is JSON; when it parses to an object, the message is redirected
                // one-to-one to the packet receiver, overriding the group scene set above. An
                // empty body yields null and keeps the earlier target.
                IMMessage.ElementSplitLucyMoney splitLucyMoney = new Gson().fromJson(body, IMMessage.ElementSplitLucyMoney.class);
                if (splitLucyMoney != null) {
                    message.setToId(splitLucyMoney.sendToId); // 目标是领到红包的人
                    message.setScene("p2p"); // 单聊
                }
                break;
            }
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP: {
                // This tip sends no preview; on a parsed body it moves into the chat session
                // between sendToId and splitId and becomes a notification-type message instead of
                // a chat message.
                message.setPush("");
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                IMMessage.ElementSplitLucyMoney splitLucyMoney = new Gson().fromJson(body, IMMessage.ElementSplitLucyMoney.class);
                if (splitLucyMoney != null) {
                    message.setToId(splitLucyMoney.sendToId); // 目标是领到红包的人
                    String chatSid = MIMClient.getManager(SidManager.class).getChatSid(splitLucyMoney.sendToId, splitLucyMoney.splitId);
                    message.setSId(chatSid);
                    message.setScene("p2p"); // 单聊
                    message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()); // 通知推送
                }
                break;
            }
            case MESSAGE_CHAT_BULLETIN: { // 发布公告消息
                // The bulletin label is followed directly by the body text, so the preview shows
                // the announcement content.
                message.setPush(formatPush(sid, message_session_type_bulletin + message.getBody()));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            }
            case MESSAGE_CHAT_VIDEO_CONFERENCE: // 视频会议邀请
                message.setPush(formatPush(sid, message_session_type_video_conference));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            case MESSAGE_CHAT_STICKER: // 动态表情会话信息
                message.setPush(formatPush(sid, push));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
            case MESSAGE_CHAT_AV_CHAT: // 视频聊天会话信息
                message.setPush(formatPush(sid, push));
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                break;
        }
        return message;
    }

    /**
     * 构造推送消息
     *
     * @param sid SID
     * @return Push message
     */
    private String formatPush(String sid, String content) {
        try {
            String name = CommonApplication.getAppContext().getLastName();
            switch (MIMClient.getManager(SidManager.class).getType(sid)) {// 聊天类
                case CONTACT:
                    return String.format(PUSH, name, content);
                case GROUPCHAT:
                    return String.format(PUSH_GROUP, name, SessionBean.getInstance().getTeamInfo(sid).getName(), content);
            }
        } catch (Exception e) {
            MLog.e(e.getCause());
            return "";
        }
        return "";
    }

    /**
     * 构造APNS推送消息 最大40字符，超出部分以"..."代替。
     *
     * @param sid SID
     * @return Push message
     */
    private String formatAPNSPush(String sid, String content) {
        try {
            String name = CommonApplication.getAppContext().getLastName();
            String push = "";
            switch (MIMClient.getManager(SidManager.class).getType(sid)) {// 聊天类
                case CONTACT:
                    push = String.format(PUSH, name, content);
                    break;
                case GROUPCHAT:
                    push = String.format(PUSH_GROUP, name, SessionBean.getInstance().getTeamInfo(sid).getName(), content);
                    break;
            }
            // An unknown session type leaves the preview empty, which is returned as is without
            // the ellipsis.
            if (TextUtils.isEmpty(push)) {
                return "";
            }
            int maxLength = 40;
            return push.length() > maxLength ? push.substring(0, maxLength) + "..." : push;
        } catch (Exception e) {
            MLog.e(e.getCause());
        }
        return "";
    }



}
