/*
 * Each constant carries its code as a string, and getCode returns it; for example, IM_1001 gives
 * "1001".
 */
package com.branoro.im.sdk.type;

/**
 * 被踢下线的原因码
 */
public enum StatusCode {
	IM_1000("1000"), // 其他原因
	IM_1001("1001"), // 同一账号在其他设备登录
	IM_1002("1002"); // 管理员操作

	private final String code;

	StatusCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
