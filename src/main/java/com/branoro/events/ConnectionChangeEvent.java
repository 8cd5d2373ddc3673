package com.branoro.events;

/**
 * The network changed: type -1 none, 0 mobile, 1 Wi-Fi.
 */
public class ConnectionChangeEvent {

    private final int type;

    /**
     * Stored as passed; nothing here limits it to -1, 0 or 1.
     */
    public ConnectionChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
