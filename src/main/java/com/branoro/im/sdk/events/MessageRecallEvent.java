/*
 * Bundles a body string and a long timestamp as public fields set together at construction.
 */
package com.branoro.im.sdk.events;

/**
 * 撤销消息事件
 */
public class MessageRecallEvent {

    public String body;
    public long timestamp;

    public MessageRecallEvent(String body, long timestamp){
        this.body = body;
        this.timestamp = timestamp;
    }
}
