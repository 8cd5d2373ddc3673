/*
 * Pairs a TeamInfo, set by the constructor, with an optional IMMessage that stays null until
 * setMessage is called.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;

public class TeamJoinEvent{

    private TeamInfo teamInfo;

    /**
     * Not set by the constructor, so readers must allow for null.
     */
    private IMMessage message;

    public TeamJoinEvent(TeamInfo teamInfo){
        this.teamInfo = teamInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
