/*
 * A data holder with a getter and a setter for each field and no logic; its four String fields
 * match those of GroupAssistantEvent.
 */
package com.branoro.assistant.rest.result;

/**
 * A text the group message assistant sent: when, what, and to whom.
 */
public class AssistantMessage {
    private String createTime;
    private String content;
    private String uids;
    private String names;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
