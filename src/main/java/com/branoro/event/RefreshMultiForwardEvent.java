package com.branoro.event;

/**
 * <p>
 * 消息合并-刷新内容事件
 */
public class RefreshMultiForwardEvent {
}
