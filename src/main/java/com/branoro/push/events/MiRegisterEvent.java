package com.branoro.push.events;

/**
 * Mi push registration result, posted when the Mi push service answers a registration.
 */
public class MiRegisterEvent {
    /**
     * Only success or failure. No reason is kept.
     */
    private final boolean success;

    public MiRegisterEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
