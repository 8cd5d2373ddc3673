package com.branoro.push.events;

/**
 * Whether the Huawei push connection is up.
 */
public class HuaweiPushStateEvent {
    /**
     * true when the connection is up, false when it is down.
     */
    private final boolean pushState;

    public HuaweiPushStateEvent(boolean pushState) {
        this.pushState = pushState;
    }

    public boolean isPushState() {
        return pushState;
    }
}
