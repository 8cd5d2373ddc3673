/*
 * Bundles a received batch of messages with its TidInfo; both start null and are set afterwards.
 * The list is held by reference, so changes made to it after posting are seen by listeners.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TidInfo;
import java.util.List;

/**
 * 收到的一批消息及其回执号。
 */
public class MessageReceivedEvent {

    private List<IMMessage> list;
    private TidInfo tidInfo;

    public List<IMMessage> getList() {
        return list;
    }

    public void setList(List<IMMessage> list) {
        this.list = list;
    }

    public TidInfo getTidInfo() {
        return tidInfo;
    }

    public void setTidInfo(TidInfo tidInfo) {
        this.tidInfo = tidInfo;
    }
}
