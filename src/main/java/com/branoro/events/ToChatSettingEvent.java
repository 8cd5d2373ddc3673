package com.branoro.events;

/**
 * Opens the chat's settings.
 */
public class ToChatSettingEvent {
}
