/*
 * Defines top-level message type codes and, in the nested SubType, (type, subType) code pairs,
 * with lookups from raw integers back to constants. SubType builds a string-keyed map once at
 * class load, so getSubType resolves a pair with one lookup and falls back to UNKNOW.
 * MessageType.getType resolves by declaration position, and isFileType picks out the subtypes
 * treated as carrying files.
 */
package com.branoro.im.sdk.type;

import java.util.concurrent.ConcurrentHashMap;

public enum MessageType {
	MESSAGE_FREE(0x00),                     //自由协议
    MESSAGE_CHAT(0x01),                     //聊天消息
    MESSAGE_NOTIFICATION_GROUP(0x02),     	//群通知
    MESSAGE_NOTIFICATION_NORMAL(0x03),      //普通通知
    MESSAGE_MAIL(0x04),                 	//邮箱消息
    MESSAGE_UPCOMING(0x05),                 //待办事宜
    MESSAGE_APP(0x06),                      //应用
    MESSAGE_OTHER(0x07),                 	//其它
    MESSAGE_SER_NO(0x08),                   //服务号通知消息
	MESSAGE_REMOTE_CONTROL(0x09),			//第三方电脑端协助类型消息
    /**
     * Its code 999 lies outside the run 0x00–0x09, but it is the eleventh constant, so getType(10)
     * returns it by position.
     */
    MESSAGE_UNKNOW(999);                    //未知

	/**
	 * Each constant's first number matches a MessageType type value (1, 2, 3 or 9, with -1 for
	 * UNKNOW) and the second tells it apart within that type; negative second numbers are valid
	 * keys too.
	 */
	public enum SubType {

		UNKNOW(-1,-1), //未知

		MESSAGE_CHAT_UNKNOW(1, 0), //未知

		////////////////////////////////////////////////////////////////////////////
		//  单聊消息 MessageType.MESSAGE_CHAT.type 存储 type 之后
		////////////////////////////////////////////////////////////////////////////

		MESSAGE_CHAT_COMMON(1, 1), //普通消息

		MESSAGE_CHAT_SHARE(1, 2), //分享消息
		MESSAGE_CHAT_RED_PACKET(1, 3), //红包类型消息
		MESSAGE_CHAT_CLOUD_DISK(1, 4), //网盘消息

		MESSAGE_CHAT_RED_PACKET_TIP(1, 5), //发送红包提示消息
		MESSAGE_CHAT_LOCATION(1, 6), //位置

		// RESERVE ID
		MESSAGE_CHAT_FILE(1, 7), //文件 存储

		MESSAGE_CHAT_IMAGE(1, 8), // 存储
		MESSAGE_CHAT_AUDIO(1, 9), // 存储

		MESSAGE_CHAT_TOMAN(1, 10), //单聊通知消息，点击跳转化列表
		MESSAGE_CHAT_RICHTEXT(1, 11),

		MESSAGE_CHAT_TIMETAG(1, 12),  //本地时间戳消息
		MESSAGE_CHAT_LOADING(1, 13),  //loading消息
		MESSAGE_CHAT_LABEL(1, 14),    //系统提示消息
		MESSAGE_CHAT_VIBRATE(1, 15),  //窗口抖动

		MESSAGE_CHAT_TASKMNG(1, 16), //任务管理类型消息
		MESSAGE_CHAT_TASK_NOTICE(1, 17),  // 任务通知
		MESSAGE_CHAT_SCHEDULE(1, 18),     // 日程分享
		MESSAGE_CHAT_TELEPHONE(1, 19),    // 电话类型的消息
		MESSAGE_CHAT_VIDEO(1, 20),        // 视频类消息

        // RESERVE ID
        MESSAGE_CHAT_BULLETIN(1, 22),      // 公告消息

        MESSAGE_CHAT_VIDEO_CONFERENCE(1, 23), //视频会议

		MESSAGE_CHAT_STICKER(1, 24), // Sticker消息

		MESSAGE_CHAT_AV_CHAT(1, 25),  	//音视频
		MESSAGE_CHAT_COCO_TASK(1, 27),

		//RESERVE ID
		MESSAGE_CHAT_H5_APP(1, 100),   // h5消息 存储

		////////////////////////////////////////////////////////////////////////////
		//  群通知消息 MessageType.MESSAGE_NOTIFICATION_GROUP.type 存储 type
		////////////////////////////////////////////////////////////////////////////

		// 当前消息为群创建、并添加群提示消息 不能交互
		MESSAGE_NOTIFICATION_GROUP_CREATE(2, -1),

		// 当前消息为创建群 不能交互
		MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE(2, -2),


		MESSAGE_NOTIFICATION_GROUP_UNKNOWN(2, 0), // 未知状态

		MESSAGE_NOTIFICATION_GROUP_INVITE_MEMBER(2, 1), // 邀请成员

		MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE(2, 2), // 成员申请加群

		MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE(2, 3), // 拒绝加入群

		MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED(2, 4), // 成员添加

		MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED(2, 5), // 成员移除

		MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED(2, 6), // 拥有者变更

		MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED(2, 7), // 管理员添加

		MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED(2, 8), // 管理员移除

		MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED(2, 9), // 群信息变更

		MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED(2, 10), // 群成员信息变更

		MESSAGE_NOTIFICATION_GROUP_DISMISSED(2, 11), // 群解散

		MESSAGE_NOTIFICATION_GROUP_NEW(2, 12), // 新群

		MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED(2, 13), // 公告发布

		MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED(2, 14), // 公告删除

		MESSAGE_NOTIFICATION_GROUP_FILE_ADDED(2, 15), // 文件上传

		MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED(2, 16), // 文件删除

		MESSAGE_NOTIFICATION_GROUP_P2P_JOINED(2, 17), // 单聊用户加入群聊

		MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED(2, 18), // 单聊用户离开群聊

		MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE(2, 19), // 用户接受邀请加群

		MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP(2, 20), // 创建私有群聊

		MESSAGE_NOTIFICATION_GROUP_AV_CHAT(2, 101), // 音视频创建群聊

        ////////////////////////////////////////////////////////////////////////////
        //  普通通知消息 MessageType.MESSAGE_NOTIFICATION_NORMAL.type 存储 type
        ////////////////////////////////////////////////////////////////////////////

		MESSAGE_NOTIFICATION_NORMAL_UNKNOWN(3, 0), // 未知

		MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ(3, 1), //发送单聊消息已读 别人给我发消息标记

		MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL(3, 2), //发送单聊消息撤销 别人给我撤销消息

		MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ(3, 3), //发送单聊消息已读 我自己看了某人的消息

		MESSAGE_NOTIFICATION_NORMAL_P2P_SERVICE_HELPER(3, 4), //发送单聊消息小管家 向某些用户推送某种类型的消息

		MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP(3, 5), //发送红包提示消息

		MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP(3, 6), //文件接收完毕提示消息

		MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED(3, 100), //在线文件发送完毕
		MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_CANCEL(3, 101), //在线文件取消

		MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING(3, 103),  //正在输入通知

		////////////////////////////////////////////////////////////////////////////
		//  我的电脑协助Request消息
		////////////////////////////////////////////////////////////////////////////
		MESSAGE_REMOTE_CONTROL_UNKNOWN(9,0),  //未知类型

		MESSAGE_REMOTE_CONTROL_REQUEST_CONTROL(9,1),  // 首次请求控制

		MESSAGE_REMOTE_CONTROL_INVITE_ASSISTANCE(9,2),    // 发起协助邀请

		MESSAGE_REMOTE_CONTROL_RECEIVE_REQUEST(9,3),  // 接收Request Control卡片

		MESSAGE_REMOTE_CONTROL_REJECT_REQUEST(9,4),    // 拒绝Request Control卡片

		MESSAGE_REMOTE_CONTROL_RECEIVE_INVITE(9,5),  // 接收Invite Control卡片

		MESSAGE_REMOTE_CONTROL_REJECT_INVITE(9,6),    // 拒绝Invite Assistance卡片

		MESSAGE_REMOTE_CONTROL_STOP_CONTROL(9,7);    // 停止电脑控制卡片


        //如果需要更多的Type与SubType，需更改下以下int精度
		SubType(int type, int subType) {
			this.type = type;
			this.subType = subType;
		}
		/**
		 * The lookup map is keyed from these two codes once at class load.
		 */
		int type;
		int subType;

		/**
		 * Joins the two codes with a hyphen, e.g. (1, 7) becomes "1-7" and (2, -1) becomes "2--1".
		 */
		private static final String TYPE_KEY = "%s-%s";
		private static final ConcurrentHashMap<String, SubType> map = new ConcurrentHashMap<>();
		static{
			for (SubType p : values()) {
				map.put(String.format(TYPE_KEY,p.type,p.subType),p);
			}
		}

		/**
		 * Builds the same key as the static block; any undeclared pair returns UNKNOW, e.g. (1,
		 * 21) or (1, 26), which fall in gaps of the chat numbering.
		 */
		public static SubType getSubType(int type,int subType){
			String key = String.format(TYPE_KEY,type,subType);
			SubType subType1 = map.get(key);
			return subType1==null?UNKNOW:subType1;
		}

		/**
		 * Returns only the second code, so constants of different types can share a value, e.g.
		 * MESSAGE_CHAT_FILE and MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED both give 7.
		 */
		public int getValue(){
			return subType;
		}
	}

	/**
	 * The four subtypes isFileType accepts; all belong to MESSAGE_CHAT.
	 */
	private static final SubType[] fileTypes = {SubType.MESSAGE_CHAT_FILE,SubType.MESSAGE_CHAT_VIDEO,SubType.MESSAGE_CHAT_IMAGE,SubType.MESSAGE_CHAT_AUDIO};
	/**
	 * Compares by identity against fileTypes, so null or any other subtype returns false.
	 */
	public static boolean isFileType(SubType subType){
		for(SubType fileType : fileTypes){
			if(fileType==subType){
				return true;
			}
		}
		return false;
	}

	int type;

    MessageType(int type) {
		this.type = type;
	}

    public int getTypeValue() {
		return type;
	}

	/**
	 * Indexes values() by declaration position, not by the type field; positions 0–9 happen to
	 * equal type values 0x00–0x09, and any index of 10 or more yields MESSAGE_UNKNOW.
	 */
	public static MessageType getType(int index) {
		if (values().length > index) {
			return values()[index];
		} else {
			return MESSAGE_UNKNOW;
		}
	}


}
