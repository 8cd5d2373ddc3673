package com.branoro.push.events;

/**
 * The Huawei API client could not connect; the main screen offers the service's own fix.
 */
public class HuaweiConnectionFailedEvent {
    /**
     * Kept as the Huawei client reported it, so its resolution can use it.
     */
    private final int errorCode;

    public HuaweiConnectionFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
