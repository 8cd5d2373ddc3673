package com.branoro.model;

import com.branoro.im.sdk.model.IMMessage;

/**
 * A message found by a search, with its conversation's name and head picture, and (searching by
 * conversation) how many of its messages matched and who the other party is.
 */
public class IMMessageWithGroup extends IMMessage {
    private String groupName;
    private String headinfo;
    /**
     * Set when searching by conversation: how many of its messages matched; otherwise it stays 0.
     */
    private int count;
    /**
     * The conversation's other party, also set only by a conversation search.
     */
    private String otherId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadinfo() {
        return headinfo;
    }

    public void setHeadinfo(String headinfo) {
        this.headinfo = headinfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }
}
