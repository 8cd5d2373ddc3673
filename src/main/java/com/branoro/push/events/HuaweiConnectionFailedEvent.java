package com.branoro.push.events;

/**
 * A user-resolvable failure of the Huawei push connection, posted sticky until a screen resolves it.
 */
public class HuaweiConnectionFailedEvent {
    private final int errorCode;

    public HuaweiConnectionFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
