package com.branoro.serviceno.event;

/**
 * Asks for a service number's receive mode to change, e.g. to 0 when it is unfollowed.
 */
public class ServiceRecModeChangeRequestEvent {

    /**
     * This is an int sid, the same key as ServiceInfo.getSid. The event only asks for the change
     * and applies nothing itself.
     */
    private final int sid;
    private final int mode;

    public ServiceRecModeChangeRequestEvent(int sid, int mode) {
        this.sid = sid;
        this.mode = mode;
    }

    public int getSid() {
        return sid;
    }

    public int getMode() {
        return mode;
    }
}
