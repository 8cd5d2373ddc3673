/*
 * Outcome of rejecting a team join application, holding the ResultType, team id, sender,
 * application id and an error code and message; one constructor sets all six, and each has a
 * getter and setter.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

/**
 * 拒绝入群申请
 */
public class RejectTeamApplyEvent {

    private ResultType resultType;

    private String teamId;

    private String from;

    private String errMsg;

    private String errCode;

    private String applyId;

    /**
     * Order is resultType, teamId, from, applyId, errCode, errMsg; five of these are Strings, so a
     * swapped pair compiles without error.
     */
    public RejectTeamApplyEvent(ResultType resultType, String teamId, String from, String applyId, String errCode, String errMsg){
        this.resultType = resultType;
        this.teamId = teamId;
        this.from = from;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.applyId = applyId;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
