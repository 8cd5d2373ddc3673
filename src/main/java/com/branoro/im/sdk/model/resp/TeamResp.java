/*
 * Wraps the list of teams that a team-list request returns, held in the single field teamlist.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;

import java.util.List;

public class TeamResp {
    //请求群组列表接口，将返回该类型参数
    private List<TeamInfo> teamlist;

    public List<TeamInfo> getTeamlist() {
        return teamlist;
    }

    public void setTeamlist(List<TeamInfo> teamlist) {
        this.teamlist = teamlist;
    }
}
