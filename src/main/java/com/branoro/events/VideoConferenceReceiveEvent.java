/*
 * Event wrapping one message, given to the constructor and replaceable through setMessage.
 */
package com.branoro.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * <p>
 * 会议接收到消息事件
 */
public class VideoConferenceReceiveEvent {

    private IMMessage message;

    /**
     * Stores the reference as given, null included.
     */
    public VideoConferenceReceiveEvent(IMMessage message) {this.message = message;}

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
