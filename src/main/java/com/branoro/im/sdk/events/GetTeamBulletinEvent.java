/*
 * Result of fetching a team's bulletin: a ResultType, a string error code and message, one
 * BulletinInfo, the team id and a total count. It has only the default constructor, so every field
 * starts as null or zero and is filled through setters; totalCounts therefore reads 0 if never
 * set.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.type.ResultType;

/**
 * 获取群公告
 */
public class GetTeamBulletinEvent {

    private ResultType result;

    private String errCode;

    private String errMsg;

    /**
     * Holds a single bulletin, while totalCounts is carried alongside it.
     */
    private BulletinInfo bulletinInfo;
    private String teamId;

    /**
     * 公告总数
     */
    private int totalCounts;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public BulletinInfo getBulletinInfo() {
        return bulletinInfo;
    }

    public void setBulletinInfo(BulletinInfo bulletinInfo) {
        this.bulletinInfo = bulletinInfo;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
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
