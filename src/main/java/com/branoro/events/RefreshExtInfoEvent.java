package com.branoro.events;

/**
 * The user's extended profile (signature, photo) changed on the server.
 */
public class RefreshExtInfoEvent {
}
