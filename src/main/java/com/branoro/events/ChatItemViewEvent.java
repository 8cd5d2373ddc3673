package com.branoro.events;

/**
 * A row of the chat was touched: the chat closes its panels and the unread banner.
 */
public class ChatItemViewEvent {
}
