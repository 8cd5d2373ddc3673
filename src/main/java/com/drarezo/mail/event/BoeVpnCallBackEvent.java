package com.drarezo.mail.event;

/** The VPN's state: 1 connecting, 2 connected, 3 given up. */
public class BoeVpnCallBackEvent {
    /**
     * One of 1, 2 or 3 as listed above. No other value is checked here.
     */
    private final int state;

    public BoeVpnCallBackEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
