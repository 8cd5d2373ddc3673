package com.branoro.im.sdk.type;

/**
 * Reply to a group invitation.
 */
public enum InviteStateType {
	ACCEPT, // 同意群邀请
	REJECT // 拒绝群邀请
}
