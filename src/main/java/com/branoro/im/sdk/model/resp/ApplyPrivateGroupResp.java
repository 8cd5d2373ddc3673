/*
 * Reply holder with a getter only; team stays null unless deserialization fills it.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * 申请加入私有群的响应：加入的群。
 */
public class ApplyPrivateGroupResp {
    private TeamInfo team;

    public TeamInfo getTeam() {
        return team;
    }
}
