/*
 * Holds one IMMessage, null until setMessage is called, since only the default constructor exists.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

public class MessageSentEvent {

    private IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

}
