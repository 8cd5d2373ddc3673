/*
 * Carries one TeamInfo, given at construction and replaceable by the setter, for the team whose
 * information changed.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;

public class TeamInfoChangeEvent {

    private TeamInfo teamInfo;

    public TeamInfoChangeEvent(TeamInfo teamInfo){
        this.teamInfo = teamInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

}
