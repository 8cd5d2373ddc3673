/*
 * Describes the removal of managers in one team: teamId, who made the change (from), and the
 * removed user ids (uids). The setter stores the uids array by reference, so it is not copied.
 */
package com.branoro.im.sdk.events;

/**
 * 群管理员被移除（来自群通知）。
 */
public class RemoveTeamManagerEvent {

    private String teamId;
    private String from;
    private String[] uids;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String[] getUids() {
        return uids;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }
}
