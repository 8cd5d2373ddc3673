/*
 * Wraps a single notice IMMessage; the constructor and setter both replace it, and the getter
 * returns the stored reference unchanged.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * 音视频会话群公告通知主题
 */
public class AVChatGroupNoticeEvent {

    private IMMessage noticeMessage;

    public AVChatGroupNoticeEvent(IMMessage noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    public IMMessage getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(IMMessage noticeMessage) {
        this.noticeMessage = noticeMessage;
    }
}
