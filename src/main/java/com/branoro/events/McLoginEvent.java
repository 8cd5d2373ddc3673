package com.branoro.events;

/**
 * Posted (sticky) once the user is logged in and the app's session is set up; the main screen then syncs and checks for updates.
 */
public class McLoginEvent {

    /**
     * Sticky, so a later subscriber still sees the last login outcome.
     */
    private final boolean success;

    public McLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
