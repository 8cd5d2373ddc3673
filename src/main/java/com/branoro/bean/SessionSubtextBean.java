/*
 * Builds the one-line preview text shown for a conversation, from its latest IMMessage. init
 * caches localized labels and must run before getSubText; until then those labels are null and
 * would be appended as "null". getSubText looks up the session type for the message's sid. Chat
 * and normal-notification messages get an optional sender prefix in group chats, followed by a
 * label or content picked by subtype. Group notifications take their text from GroupUtil, and any
 * other message type yields an empty string.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarezo.sticker.model.Sticker;
import com.branoro.ConnectApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.GroupUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：session副标题
 *
 */

public class SessionSubtextBean {

    //系统通知
    private static String mc_system_notice;
    // 位置
    private static String message_session_type_location;
    //图片
    private static String message_session_type_image;
    //文件
    private static String message_session_type_file;
    //网盘
    private static String message_session_type_netdisk;
    //语音
    private static String message_session_type_audio;
    //震动
    private static String message_session_type_vibrate;
    //日报
    private static String message_session_type_daily;
    //周报
    private static String message_session_type_weekly;
    //说说
    private static String message_session_type_say;

    private static String message_session_type_share_comment;
    private static String message_session_type_task_comment;
    private static String message_session_type_task_update;
    //任务
    private static String message_session_type_task;
    //电话
    private static String message_session_type_telephone;
    //红包
    private static String message_session_type_redpack;
    //红包领取提示
    private static String message_session_type_split_redpack;
    //公告通知
    private static String message_session_type_bulletin;
    //多方视频通话
    private static String message_session_type_video_conference;
    //视频
    private static String message_session_type_small_video;
    //我的电脑
    private static String my_pc;
    //加入群通知
    private static String message_session_invite_notice;
    private static String message_sending;
    //已下载文件
    private static String message_session_type_downloaded_file;
    //自己上传
    private static String message_session_type_downloaded_file_mine;
    /**
     * Resolves the strings from the given context's resources at call time, so the labels follow
     * the locale active then; call it again to pick up a new locale.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        mc_system_notice = resources.getString(R.string.mc_system_notice);
        message_session_type_location = resources.getString(R.string.message_session_type_location);
        message_session_type_image = resources.getString(R.string.message_session_type_image);
        message_session_type_file = resources.getString(R.string.message_session_type_file);
        // The netdisk and downloaded-file labels come from the com.branoro.wrap resources, not the
        // app's own R.
        message_session_type_netdisk = resources.getString(com.branoro.wrap.R.string.message_session_type_netdisk);
        message_session_type_audio = resources.getString(R.string.message_session_type_audio);
        message_session_type_vibrate = resources.getString(R.string.message_session_type_vibrate);
        message_session_type_daily = resources.getString(R.string.message_session_type_daily);
        message_session_type_weekly = resources.getString(R.string.message_session_type_weekly);
        message_session_type_say = resources.getString(R.string.message_session_type_say);
        message_session_type_share_comment = resources.getString(R.string.message_session_type_share_comment);
        message_session_type_task_comment = resources.getString(R.string.message_session_type_task_comment);
        message_session_type_task_update = resources.getString(R.string.message_session_type_task_update);
        message_session_type_task = resources.getString(R.string.message_session_type_task);
        message_session_type_telephone = resources.getString(R.string.message_session_type_telephone);
        message_session_type_redpack = resources.getString(R.string.message_session_type_red_pack);
        message_session_type_split_redpack = resources.getString(R.string.message_session_type_split_redpack);
        message_session_type_bulletin = resources.getString(R.string.message_session_type_bulletin);
        message_session_type_video_conference = resources.getString(R.string.message_session_type_video_conference);
        message_session_type_small_video = resources.getString(R.string.message_session_type_small_video);
        my_pc = resources.getString(R.string.my_pc);
        message_session_invite_notice = resources.getString(R.string.message_session_invite_notice);
        message_sending = resources.getString(R.string.sending_msg);
        message_session_type_downloaded_file = resources.getString(com.branoro.wrap.R.string.message_session_type_downloaded_file);
        message_session_type_downloaded_file_mine = resources.getString(com.branoro.wrap.R.string.message_session_type_downloaded_file_mine);
    }

    /**
     * Never returns null; messages it cannot describe give "" or just the sender prefix.
     */
    public static String getSubText(IMMessage message) {
        StringBuilder sb = new StringBuilder();

        MessageType messageType = message.getMessageType();
        // The session type decides both the group sender prefix and the group-notification branch.
        SidType sidType = MIMClient.getManager(SidManager.class).getType(message.getSId());
        if (messageType == MessageType.MESSAGE_CHAT || messageType == MessageType.MESSAGE_NOTIFICATION_NORMAL) {
            // Adds the prefix only in group chats with a non-empty sender name: sender "A" with
            // body "hi" gives "A: hi".
            if (sidType == SidType.GROUPCHAT && !TextUtils.isEmpty(message.getFName())) {
                sb.append(message.getFName()).append(": ");
            }
            switch (message.getMessageSubType()) {
                case MESSAGE_CHAT_COMMON:
                case MESSAGE_CHAT_TOMAN:
                    // Plain and @-mention messages show the raw body after any prefix.
                    sb.append(message.getBody());
                    break;
                case MESSAGE_CHAT_LOCATION:
                    sb.append(message_session_type_location);
                    break;
                case MESSAGE_CHAT_IMAGE:
                    sb.append(message_session_type_image);
                    break;
                case MESSAGE_CHAT_FILE:
                    sb.append(message_session_type_file);
                    break;
                case MESSAGE_CHAT_CLOUD_DISK:
                    sb.append(message_session_type_netdisk);
                    break;
                case MESSAGE_CHAT_AUDIO:
                    sb.append(message_session_type_audio);
                    break;
                case MESSAGE_CHAT_VIDEO_CONFERENCE:
                    sb.append(message_session_type_video_conference);
                    break;
                case MESSAGE_CHAT_VIDEO:
                    sb.append(message_session_type_small_video);
                    break;
                case MESSAGE_CHAT_RICHTEXT:
                    // Walks the elements in order: images add the image label, text and remind
                    // elements add their text, and other types add nothing. A text "ok" followed
                    // by an image gives "ok" plus the image label. A null or empty list falls back
                    // to the generic rich-text label.
                    List<IMMessage.ElementRichText> richTextList = message.getElementContents();
                    if(richTextList != null && !richTextList.isEmpty()){
                        for (IMMessage.ElementRichText richText:richTextList) {
                            switch (richText.type){
                                case "image":
                                    sb.append(message_session_type_image);
                                    break;
                                case "text":
                                case "remind":
                                    sb.append(richText.text);
                                    break;
                            }
                        }
                    }else{
                        sb.append(ConnectApplication.getInstance().getString(R.string.session_item_rich_text));
                    }
                    break;
                case MESSAGE_CHAT_STICKER:
                    // Caches the parsed sticker on the message under a view-id tag, so later
                    // previews of the same message skip parsing the JSON body.
                    Sticker sticker = (Sticker)message.getTag(com.branoro.wrap.R.id.sticker_image);
                    if (sticker == null){
                        String body = message.getBody();
                        sticker = Sticker.parseFromJson(body);
                        message.setTag(com.branoro.wrap.R.id.sticker_image, sticker);
                    }
                    // Nothing is appended if parsing returned null.
                    if (sticker != null) {
                        sb.append(sticker.toShortString(ConnectApplication.getInstance()));
                    }
                    break;
                case MESSAGE_CHAT_VIBRATE:
                    sb.append(message_session_type_vibrate);
                    break;

                case MESSAGE_CHAT_TASKMNG:
                case MESSAGE_CHAT_TASK_NOTICE: {
                    // bus_type picks the label. A null element appends nothing, leaving any prefix
                    // alone.
                    IMMessage.ElementTaskmng newsInfo = message.getElementTaskmng();
                    if (newsInfo != null) {
                        switch (newsInfo.bus_type) {
                            case "SHARE_DAILY":
                                sb.append(message_session_type_daily);
                                break;
                            case "SHARE_WEEKLY":
                                sb.append(message_session_type_weekly);
                                break;
                            case "SHARE_SAY":
                                sb.append(message_session_type_say);
                                break;
                            // 分享评论@
                            case "SHARE_COMMENT":
                                // Clears the group prefix because the formatted string already
                                // contains the sender's name.
                                sb.delete(0, sb.length());
                                sb.append(ConnectApplication.getInstance().getString(R.string.team_share_comment_at_you,
                                        message.getFName()));
                                break;
                            // 任务评论@
                            case "TASK_COMMENT":
                                sb.delete(0, sb.length());
                                sb.append(ConnectApplication.getInstance().getString(R.string.team_task_comment_at_you,
                                        message.getFName()));
                                break;
                            // 任务进度
                            case "TASK_UPDATE":
                                sb.delete(0, sb.length());
                                sb.append(ConnectApplication.getInstance().getString(R.string.team_update_task_progress,
                                        message.getFName()));
                                break;
                            default:
                                // Any bus_type not listed shows the generic task label.
                                sb.append(message_session_type_task);
                                break;
                        }
                    }
                }
                break;
                case MESSAGE_CHAT_SHARE: {
                    IMMessage.ElementShareInfo newsInfo = message.getElementShareInfo();
                    if (newsInfo != null) {
                        // Inserts the share title into the localized share template. A missing
                        // share element leaves only the prefix.
                        sb.append(String.format(ConnectApplication.getInstance().getString(R.string.session_item_share), newsInfo.title));
                    }
                }
                break;
                case MESSAGE_CHAT_TELEPHONE:
                    sb.append(message_session_type_telephone);
                    break;
                case MESSAGE_CHAT_RED_PACKET:
                    sb.append(message_session_type_redpack);
                    break;
                case MESSAGE_CHAT_RED_PACKET_TIP:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                    IMMessage.ElementSplitLucyMoney elementSplitLucyMoney = message.getElementSplitLucyMoney();
                    if (elementSplitLucyMoney != null) {
                        sb.delete(0, sb.length());
                        if (message.isSender()) {
                            if (TextUtils.equals(elementSplitLucyMoney.sendToId, MapSDK.getUid())) {
                                sb.append(String.format(message_session_type_split_redpack, ConnectApplication.getInstance().getString(R.string.you), ConnectApplication.getInstance().getString(R.string.yourself)));
                            } else {
                                sb.append(String.format(message_session_type_split_redpack, ConnectApplication.getInstance().getString(R.string.you), elementSplitLucyMoney.sendToName));
                            }
                        } else {
                            sb.append(String.format(message_session_type_split_redpack, elementSplitLucyMoney.splitName, ConnectApplication.getInstance().getString(R.string.you)));
                        }
                    }
                    break;
                case MESSAGE_CHAT_BULLETIN:
                    sb.append(message_session_type_bulletin);
                    // Appends the bulletin label and the body with no separator.
                    sb.append(message.getBody());
                    break;
                case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                    try {
                        // Computed once and stored on the message; body "a.txt|,|123" gives
                        // "a.txt".
                        if (TextUtils.isEmpty(message.elementFilename)){
                            // 文件名取消息体按"|,|"分隔后的第一段
                            message.elementFilename = message.getBody().split("\\|,\\|")[0];
                        }
                        // Messages sent by this user or coming from the PC use the "uploaded by
                        // me" wording.
                        if (message.isPcMessage() || message.isSender()){
                            sb.append(String.format(message_session_type_downloaded_file_mine,message.elementFilename));
                        }else {
                            sb.append(String.format(message_session_type_downloaded_file,message.elementFilename));
                        }

                    }catch (Exception e){
                        MLog.e(e);
                    }
                    break;
                case MESSAGE_CHAT_AV_CHAT:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        // chatType 2 shows the hard-coded voice-chat label; any other value,
                        // including a missing field (0), shows the video-chat label. A malformed
                        // body appends nothing.
                        if(jsonObject.optInt("chatType") == 2) {
                            sb.append("[").append("语音聊天").append("]");
                        }else {
                            sb.append("[").append("视频聊天").append("]");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_CHAT_H5_APP:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        // optString gives "" when "content" is absent, so the preview is empty and
                        // not "null".
                        String title = jsonObject.optString("content");
                        sb.append(title == null ? "" : title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_CHAT_COCO_TASK:
                    try {
                        JSONObject jsonObject = new JSONObject(message.getBody());
                        // Appends the task title, or "" if the field is missing; a JSON error
                        // appends nothing.
                        sb.append(jsonObject.optString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any subtype not handled above shows the localized unknown-type label in
                    // brackets.
                    sb.append("[");
                    sb.append(ConnectApplication.getInstance().getString(R.string.mc_chat_unknown_type));
                    sb.append("]");
                    break;
            }
        } else if (messageType == MessageType.MESSAGE_NOTIFICATION_GROUP) {
            // Both group session types use GroupUtil's notice text; notifications in other session
            // types yield "".
            switch (sidType) {
                case GROUPCHAT:
                    sb.append(GroupUtil.getNotice(ConnectApplication.getInstance(), message));
                    break;
                case GROUP_NOTICE:
                    sb.append(GroupUtil.getNotice(ConnectApplication.getInstance(), message));
                    break;
                default:
                    break;
            }
        }

        return sb.toString();
    }

}
