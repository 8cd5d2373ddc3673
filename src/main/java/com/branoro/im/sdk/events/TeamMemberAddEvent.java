/*
 * Describes a member joining a team. from, teamId and teamName identify the join, and fApp and
 * nickName add details about the member. Every field starts null and is set on its own. The
 * accessors getfApp and setfApp keep the lowercase f exactly as written.
 */
package com.branoro.im.sdk.events;

/**
 * 群成员加入。
 */
public class TeamMemberAddEvent {

    private String from;
    private String teamId;
    private String teamName;
    private String fApp;
    private String nickName;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getfApp() {
        return fApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
