/*
 * Holds the team returned by a team-creation request, read and set through one accessor pair.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;

public class CreateTeamResp {
    //创建的群组信息
    private TeamInfo team;

    public TeamInfo getTeam() {
        return team;
    }

    public void setTeam(TeamInfo team) {
        this.team = team;
    }
}
