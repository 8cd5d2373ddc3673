package com.branoro.commonui.event;

/**
 * Posted when a meeting has been created from a chat.
 */
public class MeetingAddEvent {
}
