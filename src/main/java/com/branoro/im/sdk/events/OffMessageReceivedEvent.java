/*
 * Keeps the given list of IMMessage by reference, with a getter but no setter.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

import java.util.List;

public class OffMessageReceivedEvent {

    private List<IMMessage> offMsgs;

    public OffMessageReceivedEvent(List<IMMessage> msgs){
        this.offMsgs = msgs;
    }

    public List<IMMessage> getOffMsgs() {
        return offMsgs;
    }
}
