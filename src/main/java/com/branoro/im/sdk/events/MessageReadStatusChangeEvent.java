/*
 * Carries the IMMessage whose read state changed; it is set only in the constructor, as there is
 * no setter.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * 消息已读状态改变通知
 */
public class MessageReadStatusChangeEvent {

    /**
     * 被已读的消息
     */
    private IMMessage item;

    public MessageReadStatusChangeEvent(IMMessage item){
        this.item = item;
    }

    public IMMessage getItem() {
        return item;
    }
}
