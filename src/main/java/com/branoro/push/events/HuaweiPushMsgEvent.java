package com.branoro.push.events;

/**
 * A pass-through message from Huawei push.
 */
public class HuaweiPushMsgEvent {
    private final String content;

    public HuaweiPushMsgEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
