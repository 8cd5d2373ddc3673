package com.branoro.events;

/**
 * 清空本地会话事件
 */

public class ClearSessionEvent {
}
