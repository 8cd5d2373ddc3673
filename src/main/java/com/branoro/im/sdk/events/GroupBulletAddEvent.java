/*
 * Result of adding a team bulletin, bundling the outcome, sender, team id, the bulletin and error
 * details; the constructor fills all six fields at once and each has a getter and setter.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.type.ResultType;

/**
 * 添加公告结果
 */
public class GroupBulletAddEvent {

    // 发起公告的用户名
    private String from;

    // 群ID
    private String teamId;

    private String errCode;

    private String errMsg;

    private ResultType result;

    // 公告信息
    private BulletinInfo info;

    /**
     * Argument order is result, from, teamId, info, errCode, errMsg, which differs from the field
     * order; from, teamId and the two error strings are all String, so swapping them by mistake
     * would still compile.
     */
    public GroupBulletAddEvent(ResultType result, String from, String teamId, BulletinInfo info, String errCode, String errMsg){
        this.from = from;
        this.teamId = teamId;
        this.info = info;
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public BulletinInfo getInfo() {
        return info;
    }

    public void setInfo(BulletinInfo info) {
        this.info = info;
    }

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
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
}
