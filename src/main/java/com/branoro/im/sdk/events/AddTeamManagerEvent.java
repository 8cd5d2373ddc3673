/*
 * Mutable holder for one add-manager result, built with the no-arg constructor and filled field by
 * field through setters, so any field never set reads as null. uids keeps the same array reference
 * it was given rather than a copy, so later changes to that array show through to listeners. Check
 * resultType before trusting the other fields.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

/**
 * 群管理员添加结果：失败时带错误码，成功时来自群通知。
 */
public class AddTeamManagerEvent {

    private ResultType resultType;
    private String teamId;
    private String from;
    private String[] uids;
    private String errCode;
    private String errMsg;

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

    public String[] getUids() {
        return uids;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
