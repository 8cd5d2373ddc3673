/*
 * Carries the outcome of a team application: a ResultType, the team id, and an error code and
 * message as strings. The one constructor sets all four fields, and each field has a plain getter
 * and setter.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

public class ApplyTeamEvent {

    private ResultType resultType;

    private String errCode;

    private String errMsg;

    private String teamId;

    /**
     * Argument order puts teamId second, before errCode and errMsg, which differs from the order
     * the fields are declared in.
     */
    public ApplyTeamEvent(ResultType resultType, String teamId, String errCode, String errMsg){
        this.resultType = resultType;
        this.teamId = teamId;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
