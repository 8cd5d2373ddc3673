package com.branoro.map.sdk.event;

/**
 * Posted once a logout has finished; the screens go back to login.
 */
public class LogoutEvent {
}
