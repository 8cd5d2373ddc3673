package com.branoro.commonui.event;

/**
 * Posted when a session's messages have been read.
 */
public class SessionUpdateReadEvent {
}
