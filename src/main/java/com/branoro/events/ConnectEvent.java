package com.branoro.events;

/**
 * Changes to the user's connections that lists of them follow.
 */
public class ConnectEvent {

    /**
     * A contact group was deleted.
     */
    public static class GroupDeleteEvent {
    }
}
