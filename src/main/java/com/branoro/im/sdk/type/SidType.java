/*
 * Kinds of session id, with UNKNOWN as the first constant.
 */
package com.branoro.im.sdk.type;

public enum SidType {
	UNKNOWN,
	CONTACT,
	GROUPCHAT,
	GROUP_NOTICE,
	SERVICE_NO,
	GROUP_ASSISTANT,
	SN_AID,
	GROUP_AID
}
