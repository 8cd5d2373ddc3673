package com.branoro.commonui.model;

import java.util.List;

/**
 * The group of a group call, as the call parameters (JSON) name it.
 */
public class GroupEntity {

    private String groupId;
    private String groupName;
    private List<UserEntity> participants;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setParticipants(List<UserEntity> participants) {
        // The list is kept as given, not copied.
        this.participants = participants;
    }
}
