/*
 * Carries the loaded team list; teamInfos is held by reference and is null until setTeamInfos is
 * called.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;
import java.util.List;

/**
 * 群列表已加载（粘性事件）。
 */
public class TeamLoadedEvent {

    private List<TeamInfo> teamInfos;

    public List<TeamInfo> getTeamInfos() {
        return teamInfos;
    }

    public void setTeamInfos(List<TeamInfo> teamInfos) {
        this.teamInfos = teamInfos;
    }
}
