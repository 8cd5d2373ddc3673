/*
 * Maps a chat message to the integer view type that a chat list uses to pick its row layout.
 * Notice-style messages are checked first and return shared types that ignore the sender. Every
 * other message is matched on its subtype, and isSender chooses the right (sent) or left
 * (received) variant. Rich-text messages with a positive id get a view type computed from that id
 * instead of a constant.
 */
package com.branoro.adapter;

import android.text.TextUtils;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

public class ChatHolderHelper {

    /**
     * Every value here must stay distinct from the others and from the multiples of 100 that
     * rich-text messages get in getItemViewType; otherwise two layouts would share one view type.
     */
    public static final int VIEW_TYPE_GROUP_NOTICE = 3;     //通知
    public static final int VIEW_TYPE_GROUP_BULLETIN = 24;     //群公告
    public static final int VIEW_TYPE_IMAGE_LEFT = 4;       //图片接收
    public static final int VIEW_TYPE_IMAGE_RIGHT = 5;      //图片发送
    public static final int VIEW_TYPE_FILE_LEFT = 6;        //文件接收
    public static final int VIEW_TYPE_FILE_RIGHT = 7;       //文件发送
    public static final int VIEW_TYPE_AUDIO_LEFT = 8;       //音频接收
    public static final int VIEW_TYPE_AUDIO_RIGHT = 9;      //音频发送
    public static final int VIEW_TYPE_TEXT_LEFT = 10;       //文本接收
    public static final int VIEW_TYPE_TEXT_RIGHT = 11;      //文本发送
    public static final int VIEW_TYPE_LOCATION_LEFT = 12;   //地图接收
    public static final int VIEW_TYPE_LOCATION_RIGHT = 13;  //地图发送
    public static final int VIEW_TYPE_RICH_TEXT_LEFT = 14;  //富文本接收
    public static final int VIEW_TYPE_RICH_TEXT_RIGHT = 15; //富文本发送
    public static final int VIEW_TYPE_SHARE_LEFT = 16;      //分享接收
    public static final int VIEW_TYPE_SHARE_RIGHT = 17;     //分享发送
    public static final int VIEW_TYPE_TASKMNG_LEFT = 18;     //任务
    public static final int VIEW_TYPE_TASKMNG_RIGHT = 19;     //任务
    public static final int VIEW_TYPE_CALL_LEFT = 20;     //电话Left
    public static final int VIEW_TYPE_CALL_RIGHT = 21;     //电话Right
    public static final int VIEW_TYPE_REDPACK_LEFT = 22;  //红包Left
    public static final int VIEW_TYPE_REDPACK_RIGHT = 23;  //红包Right
    public static final int VIEW_TYPE_VIDEO_LEFT = 30;  //视频Left
    public static final int VIEW_TYPE_VIDEO_RIGHT = 31;  //视频Right

    public static final int VIEW_TYPE_STICKER_LEFT = 27;  //表情包Left
    public static final int VIEW_TYPE_STICKER_RIGHT = 28;  //表情包Right

    public static final int VIEW_TYPE_UNKNOWN_LEFT = 25;     //不支持的消息类型
    public static final int VIEW_TYPE_UNKNOWN_RIGHT = 26;     //不支持的消息类型

    public static final int VIEW_TYPE_AV_CHAT_LEFT = 32;     //音视频通话
    public static final int VIEW_TYPE_AV_CHAT_RIGHT = 33;     //音视频通话
    public static final int VIEW_TYPE_SKY_DRIVE_LEFT = 34;     //网盘
    public static final int VIEW_TYPE_SKY_DRIVE_RIGHT = 35;     //网盘
    public static final int VIEW_TYPE_H5_APP_LEFT = 36;     //h5
    public static final int VIEW_TYPE_H5_APP_RIGHT = 37;     //h5
    public static final int VIEW_TYPE_COCO_LEFT = 38;     //COCO
    public static final int VIEW_TYPE_COCO_RIGHT = 39;     //COCO

    /**
     * This type has no left or right variant: getItemViewType returns it for any file message
     * whose body marks it as online, whoever sent it.
     */
    public static final int VIEW_TYPE_FILE_ONLINE = 107;     //文件在线预览


    /*
     *
     * 按消息类型匹配当前View Type
     */
    public static int getItemViewType(IMMessage item) {

        // This must run before the broader test below, which returns the notice type for every
        // group notification and would otherwise swallow bulletin-added notices.
        if (item.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP
                && item.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
            return VIEW_TYPE_GROUP_BULLETIN;
        }

        // Recalled messages, remotely deleted files, task notices that carry a task element, all
        // remaining group notifications and P2P cancel notifications all share the notice type,
        // whatever the sender or the subtype.
        if (item.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_RECALL.getState()
                || item.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()
                || (item.getElementTaskmng() != null && item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TASK_NOTICE)
                || item.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP
                || (item.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL && item.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL)
                ) {
            return VIEW_TYPE_GROUP_NOTICE;
        }
        // True means a sent message, which maps to the RIGHT constant; false maps to LEFT.
        boolean isSelf = item.isSender();
        // The cases are enum constants, so a null subtype would throw NullPointerException here.
        switch (item.getMessageSubType()) {
            case MESSAGE_CHAT_COMMON:
                return isSelf ? VIEW_TYPE_TEXT_RIGHT : VIEW_TYPE_TEXT_LEFT;
            case MESSAGE_CHAT_IMAGE:
                return isSelf ? VIEW_TYPE_IMAGE_RIGHT : VIEW_TYPE_IMAGE_LEFT;
            case MESSAGE_CHAT_FILE:
                // This is a plain substring test on the raw body. A body of {"online":1,...}
                // yields 107, while {"online": 1} with a space falls through to the left or right
                // file type.
                return !TextUtils.isEmpty(item.getBody()) && item.getBody().contains("\"online\":1") ? VIEW_TYPE_FILE_ONLINE : isSelf ? VIEW_TYPE_FILE_RIGHT : VIEW_TYPE_FILE_LEFT;
            case MESSAGE_CHAT_AUDIO:
                return isSelf ? VIEW_TYPE_AUDIO_RIGHT : VIEW_TYPE_AUDIO_LEFT;
            case MESSAGE_CHAT_LOCATION:
                return isSelf ? VIEW_TYPE_LOCATION_RIGHT : VIEW_TYPE_LOCATION_LEFT;
            case MESSAGE_CHAT_SHARE:
                return isSelf ? VIEW_TYPE_SHARE_RIGHT : VIEW_TYPE_SHARE_LEFT;
            case MESSAGE_CHAT_RICHTEXT:
                // Each positive id gets its own type: id 3 yields 300 when sent and -300 when
                // received. Ids of 0 or below use the fixed rich-text pair, and ids above 21474836
                // overflow int when multiplied by 100.
                if (item.getId() > 0) {
                    return isSelf ? item.getId() * 100 : -1 * item.getId() * 100;
                } else {
                    return isSelf ? VIEW_TYPE_RICH_TEXT_RIGHT : VIEW_TYPE_RICH_TEXT_LEFT;
                }
            case MESSAGE_CHAT_TASKMNG:
                return isSelf ? VIEW_TYPE_TASKMNG_RIGHT : VIEW_TYPE_TASKMNG_LEFT;
            case MESSAGE_CHAT_TELEPHONE:
                return isSelf ? VIEW_TYPE_CALL_RIGHT : VIEW_TYPE_CALL_LEFT;
            // Messages of this subtype reuse the plain text layouts.
            case MESSAGE_CHAT_TOMAN:
                return isSelf ? VIEW_TYPE_TEXT_RIGHT : VIEW_TYPE_TEXT_LEFT;
            case MESSAGE_CHAT_BULLETIN:
                return VIEW_TYPE_GROUP_BULLETIN;
            case MESSAGE_CHAT_RED_PACKET:
                return isSelf ? VIEW_TYPE_REDPACK_RIGHT : VIEW_TYPE_REDPACK_LEFT;
            // Red-packet tips, video-conference messages and vibrate messages show as notices with
            // no sender side.
            case MESSAGE_CHAT_RED_PACKET_TIP:
                return VIEW_TYPE_GROUP_NOTICE;
            case MESSAGE_CHAT_VIDEO:
                return isSelf ? VIEW_TYPE_VIDEO_RIGHT : VIEW_TYPE_VIDEO_LEFT;
            case MESSAGE_CHAT_VIDEO_CONFERENCE:
                return VIEW_TYPE_GROUP_NOTICE;
            case MESSAGE_CHAT_STICKER:
                return isSelf ? VIEW_TYPE_STICKER_RIGHT : VIEW_TYPE_STICKER_LEFT;

            case MESSAGE_CHAT_AV_CHAT:
                return isSelf ? VIEW_TYPE_AV_CHAT_RIGHT : VIEW_TYPE_AV_CHAT_LEFT;
            case MESSAGE_CHAT_CLOUD_DISK:
                return isSelf ? VIEW_TYPE_SKY_DRIVE_RIGHT : VIEW_TYPE_SKY_DRIVE_LEFT;

            case MESSAGE_CHAT_H5_APP:
                return isSelf ? VIEW_TYPE_H5_APP_RIGHT : VIEW_TYPE_H5_APP_LEFT;

            case MESSAGE_CHAT_COCO_TASK:
                return isSelf ? VIEW_TYPE_COCO_RIGHT : VIEW_TYPE_COCO_LEFT;
            // Placing default in the middle does not change matching: the cases after it are still
            // chosen for their exact subtypes.
            default:
                return isSelf ? VIEW_TYPE_UNKNOWN_RIGHT : VIEW_TYPE_UNKNOWN_LEFT;
            case MESSAGE_CHAT_VIBRATE:
                return VIEW_TYPE_GROUP_NOTICE;

            //以下类型不是自己的消息，不用判断 isSelf
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                return VIEW_TYPE_GROUP_NOTICE;

            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                return VIEW_TYPE_GROUP_NOTICE;
        }
    }
}
