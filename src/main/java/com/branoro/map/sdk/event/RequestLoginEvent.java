package com.branoro.map.sdk.event;

/**
 * Posted when the session can't be renewed by itself and the user has to log in again.
 */
public class RequestLoginEvent {
}
