package com.branoro.push.events;

/**
 * Huawei push token, posted when the Huawei push service hands one out.
 */
public class HuaweiTokenEvent {
    /**
     * Both are kept as the push service handed them out, and neither is checked.
     */
    private final String token;
    private final String belongId;

    public HuaweiTokenEvent(String token, String belongId) {
        this.token = token;
        this.belongId = belongId;
    }

    public String getToken() {
        return token;
    }

    public String getBelongId() {
        return belongId;
    }
}
