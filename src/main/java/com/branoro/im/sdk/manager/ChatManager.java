/*
 * Declares outgoing sends: one message, a combined forward, a batch of group-assistant messages,
 * or raw bytes.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.IMMessage;

import java.util.List;

public interface ChatManager {

    void sendMsg(final IMMessage msg);

    /**
     * 组合消息转发
     */
    void forwardMsg(final IMMessage msg);

    void sendGroupAssistantMsg(List<IMMessage> msgs);

    void sendBytes(byte[] bytes);
}
