package com.branoro.push.events;

/**
 * The result of registering with Xiaomi push.
 */
public class MiRegisterEvent {
    private final boolean success;

    public MiRegisterEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
