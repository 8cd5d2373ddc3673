package com.branoro.events;

/**
 * 会话列表被清空事件
 */

public class SessionClearEvent {
}
