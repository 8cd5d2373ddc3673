package com.branoro.push.events;

/**
 * A pass-through message from the Huawei push service.
 */
public class HuaweiPushMsgEvent {
    /**
     * The message body as the push service delivered it, not parsed.
     */
    private final String content;

    public HuaweiPushMsgEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
