package com.branoro.assistant.event;

/**
 * One text sent to several people at once: when (ms, as text), what, to whom (their
 * UserIdentifierInfo list as JSON) and their names joined by "、".
 */
public class GroupAssistantEvent {
    private final String createTime;
    private final String content;
    private final String uids;
    private final String names;

    /**
     * The fields are final and are stored as given, so every subscriber sees the same values.
     */
    public GroupAssistantEvent(String createTime, String content, String uids, String names) {
        this.createTime = createTime;
        this.content = content;
        this.uids = uids;
        this.names = names;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getUids() {
        return uids;
    }

    public String getNames() {
        return names;
    }
}
