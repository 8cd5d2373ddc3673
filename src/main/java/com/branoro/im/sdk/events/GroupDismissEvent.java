/*
 * Records one dismissal: who dismissed the team (from), its id and its name. All three are set
 * once in the constructor, in that order, with no setters.
 */
package com.branoro.im.sdk.events;

/**
 * 群被解散。
 */
public class GroupDismissEvent {

    private String from;
    private String teamId;
    private String teamName;

    public GroupDismissEvent(String from, String teamId, String teamName) {
        this.from = from;
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public String getFrom() {
        return from;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
