package com.branoro.push.events;

/**
 * Whether Huawei push is switched on.
 */
public class HuaweiPushStateEvent {
    private final boolean pushState;

    public HuaweiPushStateEvent(boolean pushState) {
        this.pushState = pushState;
    }

    public boolean isPushState() {
        return pushState;
    }
}
