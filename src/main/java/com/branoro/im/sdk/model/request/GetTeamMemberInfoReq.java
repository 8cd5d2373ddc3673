/*
 * Setter-only payload naming the group (id), the requester, the app and a timetag. Any field whose
 * setter is not called stays null.
 */
package com.branoro.im.sdk.model.request;

/**
 * 获取一个群成员的信息（sid "team"，cid "get_team_memberinfo"）。
 */
public class GetTeamMemberInfoReq {
    private String fApp;
    private String from;
    private String id;
    private String timetag;

    public void setFApp(String fApp) {
        this.fApp = fApp;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimetag(String timetag) {
        this.timetag = timetag;
    }
}
