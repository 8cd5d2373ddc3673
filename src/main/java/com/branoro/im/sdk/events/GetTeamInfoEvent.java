/*
 * Carries one fetch-team-info outcome: result marks success or failure, and teamInfo holds the
 * loaded team. All four fields start null and are filled one by one, so a listener should read
 * result first and treat teamInfo as possibly null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.model.TeamInfo;

/**
 * 获取群信息的结果。
 */
public class GetTeamInfoEvent {

    private ResultType result;
    private TeamInfo teamInfo;
    private String errCode;
    private String errMsg;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
