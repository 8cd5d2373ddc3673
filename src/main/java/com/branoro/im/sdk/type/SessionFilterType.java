package com.branoro.im.sdk.type;

/**
 * Which sessions a session list shows.
 */
public enum SessionFilterType {
    ALL, // 全部消息
    UNREAD, // 仅未读消息
    GROUP, // 仅群组消息
    SERVICE_NO // 仅公众号消息
}
