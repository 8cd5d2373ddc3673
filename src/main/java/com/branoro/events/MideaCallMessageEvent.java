/*
 * Mutable holder of one message. The field stays null until setMessage is called, because no
 * constructor sets it.
 */
package com.branoro.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * <p>
 * 用于发送和接收 消息事件
 */
public class MideaCallMessageEvent {
    private IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
