package com.branoro.event;

/**
 * A new chat opens: the one open before closes.
 */
public class ChatClearTopEvent {
}
