/*
 * Four group chat invitation kinds, told apart only by constant.
 */
package com.branoro.im.sdk.type;

public enum InviteType {
	GROUPCHAT,
	GROUPCHAT_REGISTER,
	GROUPCHAT_INVITE,
	GROUPCHAT_REQ
}
