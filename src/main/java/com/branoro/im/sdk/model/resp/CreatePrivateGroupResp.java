/*
 * Reply holder with a getter only; team stays null unless deserialization fills it.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * 创建私有群的响应：新群。
 */
public class CreatePrivateGroupResp {
    private TeamInfo team;

    public TeamInfo getTeam() {
        return team;
    }
}
