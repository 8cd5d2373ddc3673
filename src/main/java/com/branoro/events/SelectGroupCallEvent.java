/*
 * Event carrying a list of user identifiers. The constructor stores the given list reference
 * without copying it, and no setter replaces it.
 */
package com.branoro.events;

import com.branoro.im.sdk.model.UserIdentifierInfo;

import java.util.List;

/**
 * 选择群聊音视频成员
 */

public class SelectGroupCallEvent {

    private List<UserIdentifierInfo> groupCallMemberList;

    public SelectGroupCallEvent(List<UserIdentifierInfo> groupCallMemberList) {
        this.groupCallMemberList = groupCallMemberList;
    }

    public List<UserIdentifierInfo> getGroupCallMemberList() {
        return groupCallMemberList;
    }

}
