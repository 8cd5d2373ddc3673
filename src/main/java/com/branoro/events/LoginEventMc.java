package com.branoro.events;

/**
 * Posted to the main screen about a login it started itself.
 */
public class LoginEventMc {
}
