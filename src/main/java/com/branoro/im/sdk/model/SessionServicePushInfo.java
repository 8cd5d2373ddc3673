/*
 * Serializable holder of a title, content and url, with no accessors.
 */
package com.branoro.im.sdk.model;

import java.io.Serializable;

/**
 * 服务号推送消息（MESSAGE_OTHER）的内容。
 */
public class SessionServicePushInfo implements Serializable {
    private String title;
    private String content;
    private String url;
}
