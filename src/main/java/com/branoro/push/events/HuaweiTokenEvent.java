package com.branoro.push.events;

/**
 * The push token Huawei's service handed to the app.
 */
public class HuaweiTokenEvent {
    private final String belongId;
    private final String token;

    public HuaweiTokenEvent(String belongId, String token) {
        this.belongId = belongId;
        this.token = token;
    }

    public String getBelongId() {
        return belongId;
    }

    public String getToken() {
        return token;
    }
}
