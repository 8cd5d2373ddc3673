package com.branoro.im.sdk.type;

/**
 * Outcome and link states reported to login and connection listeners.
 */
public enum AuthType {
	LOGIN_SUCCESS, // 登录成功
	LOGIN_FAILED, // 登录失败
	CONNECTED, // 已连接
	CONNECTING, // 连接中
	DISCONNECT, // 已断开连接
	CONNECT_FAILED, // 连接失败
	TIMEOUT, // 请求超时
	KICKED, // 被踢
	NETWORK_ERROR, // 网络故障
	UNKNOWN // 未知
}
