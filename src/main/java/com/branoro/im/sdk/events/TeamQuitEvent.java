/*
 * Fixed record of a member leaving or being removed from a team. It is built once through the
 * four-argument constructor, in the order team id, from, team name, nick name, and has no setters
 * afterwards.
 */
package com.branoro.im.sdk.events;

/**
 * 成员退出或被移出群。
 */
public class TeamQuitEvent {

    private String team_id;
    private String from;
    private String teamName;
    private String nickName;

    public TeamQuitEvent(String team_id, String from, String teamName, String nickName) {
        this.team_id = team_id;
        this.from = from;
        this.teamName = teamName;
        this.nickName = nickName;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getFrom() {
        return from;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getNickName() {
        return nickName;
    }
}
