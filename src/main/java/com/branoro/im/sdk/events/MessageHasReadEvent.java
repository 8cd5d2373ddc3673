/*
 * Carries a message body string as a public field set by the constructor.
 */
package com.branoro.im.sdk.events;

public class MessageHasReadEvent {

    /**
     * 消息内容
     */
    public String body;

    public MessageHasReadEvent(String body){
        this.body = body;
    }
}
