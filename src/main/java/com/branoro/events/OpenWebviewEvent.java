package com.branoro.events;

/**
 * <p>
 * 打开富文本页消息事件
 */
public class OpenWebviewEvent {
}
