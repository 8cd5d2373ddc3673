/*
 * Reports one failed send: message is the message that failed, and code with msg describe the
 * error. code is a primitive int, so it reads 0 until setCode runs, while msg and message start
 * null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * 消息发送失败：code 和 msg 来自服务器的错误 JSON 或本地信息。
 */
public class MessageSentErrorEvent {

    private int code;
    private String msg;
    private IMMessage message;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
