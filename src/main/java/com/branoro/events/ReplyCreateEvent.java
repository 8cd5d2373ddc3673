/*
 * Event wrapping one message, passed in at construction and replaceable through the setter.
 */
package com.branoro.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * <p>
 * 创建回复消息事件
 */
public class ReplyCreateEvent {

    private IMMessage message;

    /**
     * Stores the reference as given, null included.
     */
    public ReplyCreateEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
