/*
 * Records an owner transfer in one team. All three ids are set once in the constructor and exposed
 * only through getters. The argument order is old owner, new owner, then team id, so callers must
 * not put the team first.
 */
package com.branoro.im.sdk.events;

/**
 * 群主转让：oldOwner 转给 newOwner。
 */
public class GroupCreatorChangedEvent {

    private String oldOwner;
    private String newOwner;
    private String teamId;

    public GroupCreatorChangedEvent(String oldOwner, String newOwner, String teamId) {
        this.oldOwner = oldOwner;
        this.newOwner = newOwner;
        this.teamId = teamId;
    }

    public String getOldOwner() {
        return oldOwner;
    }

    public String getNewOwner() {
        return newOwner;
    }

    public String getTeamId() {
        return teamId;
    }
}
